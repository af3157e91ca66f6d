package com.example.ltl.objects;

import java.util.Objects;

/**
 * A country and language pair, both lowercase codes such as "es" and "es". Two locales are equal
 * when both parts are equal.
 */
public class Locale {
    private String country;
    private String language;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Locale tempLocale = (Locale) obj;

        return Objects.equals(country, tempLocale.country) && Objects.equals(language, tempLocale.language);
    }

    @Override
    public int hashCode() {
        return Objects.hash(country, language);
    }
}
