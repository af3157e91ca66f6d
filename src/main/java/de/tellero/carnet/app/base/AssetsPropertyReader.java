package de.tellero.carnet.app.base;

import android.content.Context;

import de.tellero.carnet.app.utils.L;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads a properties file from the app's assets (UTF-8).
 */
public class AssetsPropertyReader {

    private final Context context;

    public AssetsPropertyReader(Context context) {
        this.context = context;
    }

    /**
     * A missing or unreadable file gives empty properties.
     */
    public Properties getProperties(String assetPath) {
        Properties properties = new Properties();
        try (InputStream inputStream = context.getAssets().open(assetPath)) {
            properties.load(new InputStreamReader(inputStream, "UTF-8"));
        } catch (IOException e) {
            L.e(e);
        }
        return properties;
    }
}
