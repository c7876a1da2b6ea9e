package dsk.altlombard.cabinet.android.odjects.dto;

/**
 * Версия приложения на сервере обновлений и имя её файла.
 */
public class Version {
    /**
     * Both fields are text and stay null until filled from the update server's response.
     */
    private String version;
    private String file;

    public String getVersion() {
        return version;
    }

    public String getFile() {
        return file;
    }
}
