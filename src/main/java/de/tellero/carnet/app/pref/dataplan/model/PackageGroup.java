/*
 * One package group of the response: a code, a description, a list of country strings and the
 * package status details parsed inline under the group element. The find methods filter the
 * details using the state checks of PackageStatusDetails and return either one match or a new
 * list. Changing a returned list therefore does not touch the group's own list. clone copies both
 * lists and every detail.
 */
package de.tellero.carnet.app.pref.dataplan.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "PackageGroup", strict = false)
public class PackageGroup implements Cloneable {

    @Element(name = "PackageGroupCode", required = false)
    private String packageGroupCode;

    @Element(name = "PackageGroupDescription", required = false)
    private String packageGroupDescription;

    @ElementList(entry = "Country", name = "Countries", required = false)
    private List<String> countries;

    /**
     * With inline = true, the details appear as repeated elements directly inside PackageGroup,
     * with no wrapping list element.
     */
    @ElementList(inline = true, required = false)
    private List<PackageStatusDetails> packageStatusDetails;

    public String getPackageGroupCode() {
        return packageGroupCode;
    }

    public String getPackageGroupDescription() {
        return packageGroupDescription;
    }

    public List<String> getCountries() {
        return countries;
    }

    public List<PackageStatusDetails> getPackageStatusDetails() {
        return packageStatusDetails;
    }

    /**
     * Copies the given elements into the group's own list, creating the list on first use and
     * clearing it otherwise.
     */
    public void setPackageStatusDetails(List<PackageStatusDetails> packageStatusDetails) {
        if (this.packageStatusDetails == null) {
            this.packageStatusDetails = new ArrayList<>();
        }
        else {
            this.packageStatusDetails.clear();
        }

        this.packageStatusDetails.addAll(packageStatusDetails);
    }

    /**
     * Returns the first detail that is flagged in use and still valid, or null when no detail
     * matches or there are no details at all.
     */
    public PackageStatusDetails findPackageStatusDetailsInUse() {
        if (packageStatusDetails == null) {
            return null;
        }

        for (PackageStatusDetails packageStatusDetail : packageStatusDetails) {
            if (packageStatusDetail.isInUse()) {
                return packageStatusDetail;
            }
        }

        return null;
    }

    /**
     * Always returns a new list, empty when there are no details. An active detail has an
     * activation date and a validity date in the future.
     */
    public List<PackageStatusDetails> findActivePackageStatusDetails() {
        if (packageStatusDetails == null) {
            return new ArrayList<>();
        }

        List<PackageStatusDetails> activePackages = new ArrayList<>();
        for (PackageStatusDetails packageStatusDetail : packageStatusDetails) {
            if (packageStatusDetail.isActive()) {
                activePackages.add(packageStatusDetail);
            }
        }

        return activePackages;
    }

    /**
     * Available means never activated, whatever the validity date, so an expired unactivated
     * detail is still listed.
     */
    public List<PackageStatusDetails> findAvailablePackageStatusDetails() {
        if (packageStatusDetails == null) {
            return new ArrayList<>();
        }

        List<PackageStatusDetails> availPackages = new ArrayList<>();
        for (PackageStatusDetails packageStatusDetail : packageStatusDetails) {
            if (packageStatusDetail.isAvailable()) {
                availPackages.add(packageStatusDetail);
            }
        }

        return availPackages;
    }

    @Override
    public PackageGroup clone() {
        PackageGroup clone;
        try {
            clone = (PackageGroup) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new PackageGroup();
            clone.packageGroupCode = packageGroupCode;
            clone.packageGroupDescription = packageGroupDescription;
        }

        // The copy gets its own country list holding the same strings, plus a clone of each
        // detail.
        if (countries != null) {
            clone.countries = new ArrayList<>();
            clone.countries.addAll(countries);
        }

        if (this.packageStatusDetails != null) {
            clone.packageStatusDetails = new ArrayList<>();
            for (PackageStatusDetails packageStatusDetail : packageStatusDetails) {
                clone.packageStatusDetails.add(packageStatusDetail.clone());
            }
        }

        return clone;
    }
}
