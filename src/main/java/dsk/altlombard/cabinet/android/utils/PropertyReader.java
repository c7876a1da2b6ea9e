/*
 * Loads a properties file from the app's assets, decoded as UTF-8, and returns it as a Properties
 * object.
 */
package dsk.altlombard.cabinet.android.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Читает настройки приложения из файла в assets.
 */
public class PropertyReader {
    private final Context context;

    public PropertyReader(Context context) {
        this.context = context;
    }

    /**
     * On IOException, such as a missing asset, the stack trace is printed and the method returns
     * whatever was loaded before the failure, possibly nothing. Callers never see an exception.
     */
    public Properties getMyProperties(String assetName) {
        Properties properties = new Properties();
        try (InputStream inputStream = context.getAssets().open(assetName)) {
            properties.load(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }
}
