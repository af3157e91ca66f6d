/*
 * Holds a parsed configuration: a general section, a set of endpoint configs and a set of default
 * country-language pairs. Both sets are copied into a LinkedHashSet on construction, in each
 * setter and in each getter. That keeps their iteration order and stops callers' sets from sharing
 * state with the stored ones. equals compares the general section and checks that both sets have
 * the same members.
 */
package com.example.ltl.objects;

import java.util.LinkedHashSet;
import java.util.Set;

public class ConfigFile {
    private GeneralConfiguration generalConfiguration;
    private Set<EndpointConfig> endpoints;
    private Set<DefaultCountryLanguageConfig> defaultCountryLanguage;

    public ConfigFile(GeneralConfiguration generalConfiguration, Set<EndpointConfig> endpoints, Set<DefaultCountryLanguageConfig> defaultCountryLanguage) {
        this.generalConfiguration = generalConfiguration;
        // new LinkedHashSet throws NullPointerException on a null argument, so both sets must be
        // non-null here.
        this.endpoints = new LinkedHashSet<>(endpoints);
        this.defaultCountryLanguage = new LinkedHashSet<>(defaultCountryLanguage);
    }

    /**
     * Leaves all three fields null, so the set getters throw until the matching setters have been
     * called.
     */
    public ConfigFile() {
    }

    public GeneralConfiguration getGeneralConfiguration() {
        return generalConfiguration;
    }

    public void setGeneralConfiguration(GeneralConfiguration generalConfiguration) {
        this.generalConfiguration = generalConfiguration;
    }

    public Set<EndpointConfig> getEndpoints() {
        // Builds a fresh copy on every call, so edits to the returned set never reach the stored
        // one.
        return new LinkedHashSet<>(this.endpoints);
    }

    public void setEndpoints(Set<EndpointConfig> endpoints) {
        this.endpoints = new LinkedHashSet<>(endpoints);
    }

    public Set<DefaultCountryLanguageConfig> getDefaultCountryLanguage() {
        return new LinkedHashSet<>(this.defaultCountryLanguage);
    }

    public void setDefaultCountryLanguage(Set<DefaultCountryLanguageConfig> defaultCountryLanguage) {
        this.defaultCountryLanguage = new LinkedHashSet<>(defaultCountryLanguage);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ConfigFile tempConfigFile = (ConfigFile) obj;
        // Equal size plus containsAll means the same members. For example, {a,b} against {a,b,c}
        // fails on size, and {a,b} against {b,a} passes whatever the order.
        boolean booleanReturn = this.generalConfiguration.equals(tempConfigFile.getGeneralConfiguration()) && this.endpoints.size() == tempConfigFile.getEndpoints().size() && this.endpoints.containsAll(tempConfigFile.getEndpoints());

        return booleanReturn && this.defaultCountryLanguage.size() == tempConfigFile.defaultCountryLanguage.size() && this.defaultCountryLanguage.containsAll(tempConfigFile.defaultCountryLanguage);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
