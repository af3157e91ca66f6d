/*
 * Value object for one module entry (name, URL, version, license name and license URL) read from
 * the license JSON. Equality and hashing cover all five fields, so LicenseInfoFragment's
 * LinkedHashSet treats two entries as duplicates only when every field matches.
 */
package de.tellero.carnet.app.legal.model;

import java.util.Objects;

public class Dependency {

    private String moduleName;
    private String moduleUrl;
    private String moduleVersion;
    private String moduleLicense;
    private String moduleLicenseUrl;

    public String getModuleName() {
        return moduleName;
    }

    public String getModuleUrl() {
        return moduleUrl;
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

    public String getModuleLicense() {
        return moduleLicense;
    }

    public String getModuleLicenseUrl() {
        return moduleLicenseUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass is never equal to a plain Dependency.
        if (o == null || getClass() != o.getClass()) return false;
        Dependency that = (Dependency) o;
        return Objects.equals(moduleName, that.moduleName) &&
                Objects.equals(moduleUrl, that.moduleUrl) &&
                Objects.equals(moduleVersion, that.moduleVersion) &&
                Objects.equals(moduleLicense, that.moduleLicense) &&
                Objects.equals(moduleLicenseUrl, that.moduleLicenseUrl);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, keeping equal objects in the same hash
        // bucket.
        return Objects.hash(moduleName, moduleUrl, moduleVersion, moduleLicense, moduleLicenseUrl);
    }
}
