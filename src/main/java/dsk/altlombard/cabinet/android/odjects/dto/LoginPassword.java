package dsk.altlombard.cabinet.android.odjects.dto;

/**
 * Логин и пароль, выданные при регистрации.
 */
public class LoginPassword {
    /**
     * Getters only: both fields stay null unless filled from a response.
     */
    private String login;
    private String password;

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }
}
