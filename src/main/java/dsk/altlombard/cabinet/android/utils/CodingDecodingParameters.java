package dsk.altlombard.cabinet.android.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Кодирует логин, пароль и токен перед записью в настройки и раскодирует их при чтении.
 */
public class CodingDecodingParameters {

    /**
     * Base64 without line breaks: "ab" becomes "YWI=", and decoding returns the original. value
     * must not be null.
     */
    public String coding(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String decoding(String value) {
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
