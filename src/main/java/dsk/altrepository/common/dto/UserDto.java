/*
 * Mutable holder of a login string, stored as given.
 */
package dsk.altrepository.common.dto;

/**
 * Пользователь.
 */
public class UserDto {
    private String login;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }
}
