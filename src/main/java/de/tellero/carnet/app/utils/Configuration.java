/*
 * Loads key/value settings from two UTF-8 property files in the app's assets and answers boolean
 * lookups against them. The context field must be set before init runs; the generated subclass
 * does this.
 */
package de.tellero.carnet.app.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class Configuration {


    public Properties properties = new Properties();
    Context context;

    /**
     * The user file loads second, so its keys override the base file; if the base file is missing,
     * the IOException skips both loads and the properties stay empty.
     */
    final void init() {
        try {
            AssetManager am = context.getAssets();
            try (InputStream inputStream = am.open("config/build.properties");
                 InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8")) {
                properties = new Properties();
                properties.load(inputStreamReader);
            }
            try (InputStream inputStream = am.open("config/build.user.properties");
                 InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8")) {
                properties.load(inputStreamReader);
            }
        } catch (IOException e) {
        }
    }

    /**
     * Only the exact string "true" counts as true, so "TRUE" or "1" give false; the default
     * applies only when the key is absent.
     */
    public final boolean isDefault(String key, boolean defaultValue) {
        final Object value = properties.get(key);
        if (value == null) {
            return defaultValue;
        }
        // noinspection HardcodedStringLiteral
        return "true".equals(value);
    }
}
