/*
 * Plain mutable bean that pairs a country id with its default language, with no checks on either
 * value.
 */
package com.example.ltl.objects;

/**
 * Stored default language of one country.
 */
public class DefaultCountryLanguage {
    /**
     * Stored as given; no case or format is enforced.
     */
    private String countryId;
    private String defaultLanguage;

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }
}
