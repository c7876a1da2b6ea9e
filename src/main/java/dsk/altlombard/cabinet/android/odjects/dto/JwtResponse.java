package dsk.altlombard.cabinet.android.odjects.dto;

/**
 * Ответ на вход: новый токен.
 */
public class JwtResponse {
    /**
     * There is no setter, so this is null until filled from the sign-in response.
     */
    private String idToken;

    public String getIdToken() {
        return idToken;
    }
}
