/*
 * Read-only entry compared by value over country and language.
 */
package com.example.ltl.objects;

import java.util.Objects;

/**
 * Configuration entry naming the default language of one country.
 */
public class DefaultCountryLanguageConfig {
    private String country;
    private String language;

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Uses getClass rather than instanceof, so an instance of a subclass is never equal to
        // this class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        DefaultCountryLanguageConfig tempConfig = (DefaultCountryLanguageConfig) obj;

        // Objects.equals treats two nulls as equal, so entries with missing fields still compare.
        return Objects.equals(country, tempConfig.country) && Objects.equals(language, tempConfig.language);
    }

    @Override
    public int hashCode() {
        return Objects.hash(country, language);
    }
}
