/*
 * Read-only holder of the general settings, compared by value over all four fields.
 */
package com.example.ltl.objects;

import java.util.Objects;

/**
 * General settings of the config file: the app name (stored as the app id), its default country
 * and language, and the interval between content checks.
 */
public class GeneralConfiguration {
    private String appName;
    private String defaultLanguage;
    private String defaultCountry;
    /**
     * This is 0 when the source gives no value.
     */
    private int updateInterval;

    public String getAppName() {
        return appName;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public String getDefaultCountry() {
        return defaultCountry;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The getClass check rejects null and subclasses before the cast.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        GeneralConfiguration tempConfiguration = (GeneralConfiguration) obj;

        // The string fields compare null-safely, while updateInterval compares as a primitive.
        return Objects.equals(appName, tempConfiguration.appName) && Objects.equals(defaultLanguage, tempConfiguration.defaultLanguage)
                && Objects.equals(defaultCountry, tempConfiguration.defaultCountry) && updateInterval == tempConfiguration.updateInterval;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal objects always hash alike.
        return Objects.hash(appName, defaultLanguage, defaultCountry, updateInterval);
    }
}
