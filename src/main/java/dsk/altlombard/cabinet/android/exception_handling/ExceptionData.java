package dsk.altlombard.cabinet.android.exception_handling;

/**
 * Текст ошибки, который прислал сервер.
 */
public class ExceptionData {
    /**
     * There is no setter, so error is null until a parsed response fills it.
     */
    private String error;

    public String getError() {
        return error;
    }
}
