/*
 * Holds the parsed answer of a retail data query: a status result, home country, language and a
 * list of package groups, each holding package status details. Simple XML fills the annotated
 * fields, and strict = false lets unknown elements pass. The query methods walk the groups in list
 * order and ask each for matching details. The in-use and active queries also hand each detail
 * they find its group's country list, which later calls overwrite. clone copies the result and
 * every group.
 */
package de.tellero.carnet.app.pref.dataplan.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import de.tellero.carnet.app.backend.model.ModelBase;
@Root(name = "QueryRetailDataResult", strict = false)
public class BundledConnectivityDataPackages extends ModelBase implements Cloneable {

    @Element(name = "Result", required = false)
    private ResultInfo resultInfo;

    @Element(name = "HomeCountry", required = false)
    private String homeCountry;

    @Element(name = "Language", required = false)
    private String language;

    @ElementList(entry = "PackageGroup", name = "Packages", required = false)
    private List<PackageGroup> packageGroups;

    public ResultInfo getResultInfo() {
        return resultInfo;
    }

    public String getHomeCountry() {
        return homeCountry;
    }

    public String getLanguage() {
        return language;
    }

    public List<PackageGroup> getPackageGroups() {
        return packageGroups;
    }

    public void setPackageGroups(List<PackageGroup> packageGroups) {
        // Returning early when handed the list already held matters, because clearing it first
        // would empty the source before addAll copies from it.
        if (packageGroups != null && packageGroups == this.packageGroups) {
            return;
        }

        if (this.packageGroups == null) {
            this.packageGroups = new ArrayList<>();
        }
        else {
            this.packageGroups.clear();
        }

        this.packageGroups.addAll(packageGroups);
    }

    /**
     * Makes this an empty package set: no package groups, marked empty.
     */
    public void initializeEmpty() {
        // A new list replaces the old one instead of being cleared, so a list handed out earlier
        // by getPackageGroups keeps its contents.
        packageGroups = new ArrayList<>();
        markEmpty();
    }

    /**
     * Scans groups in order, and each group's details in order, and returns the first in-use
     * detail found. Returns null when there are no groups or no detail is in use.
     */
    public PackageStatusDetails getPackageStatusDetailsInUse() {
        if (packageGroups == null) {
            return null;
        }

        for (PackageGroup packageGroup : packageGroups) {
            PackageStatusDetails packageDetails = packageGroup.findPackageStatusDetailsInUse();

            if (packageDetails != null) {
                // notify the package details to which country data package it belongs.
                packageDetails.setCountries(packageGroup.getCountries());

                return packageDetails;
            }
        }

        return null;
    }

    /**
     * Collects the active details of all groups into a new list, which is empty rather than null
     * when there are no groups. As a side effect, it sets the owning group's country list on each
     * detail.
     */
    public List<PackageStatusDetails> getActivePackageStatusDetails() {
        List<PackageStatusDetails> activePackages = new ArrayList<>();

        if (packageGroups == null) {
            return activePackages;
        }

        for (PackageGroup packageGroup : packageGroups) {
            List<PackageStatusDetails> packages = packageGroup.findActivePackageStatusDetails();

            if (packages != null) {
                for (PackageStatusDetails packageStatusDetail : packages) {
                    // notify the package details to which country data package it belongs.
                    packageStatusDetail.setCountries(packageGroup.getCountries());
                }
                activePackages.addAll(packages);
            }

        }

        return activePackages;
    }

    /**
     * Same walk, for details that were never activated. Unlike the active query, it leaves their
     * country list untouched.
     */
    public List<PackageStatusDetails> getAvailablePackageStatusDetails() {
        List<PackageStatusDetails> availablePackages = new ArrayList<>();

        if (packageGroups == null) {
            return availablePackages;
        }

        for (PackageGroup packageGroup : packageGroups) {
            List<PackageStatusDetails> packages = packageGroup.findAvailablePackageStatusDetails();

            if (packages != null) {
                availablePackages.addAll(packages);
            }
        }

        return availablePackages;
    }

    /**
     * Sums kilobytes over every detail whose validity date is not in the past. An active package
     * counts its remaining balance; any other package counts its initial balance. Example: an
     * active package with 300 remaining plus an unactivated one of 1000 gives 1300, and an expired
     * package adds nothing.
     */
    public long getOverallDataVolumeInKb() {
        long overallDataVolume = 0;

        if (packageGroups == null) {
            return overallDataVolume;
        }

        for (PackageGroup packageGroup : packageGroups) {
            List<PackageStatusDetails> packages = packageGroup.getPackageStatusDetails();

            if (packages != null) {

                for (PackageStatusDetails packageStatusDetails : packages) {
                    if (packageStatusDetails.isValidityDateInPast()) {
                        continue;
                    }

                    overallDataVolume += packageStatusDetails.isActive() ? packageStatusDetails.getRemainingDataVolume() : packageStatusDetails.getInitialDataVolume();
                }

            }
        }

        return overallDataVolume;
    }

    public boolean hasNoLiableUser() {
        return (resultInfo != null) && resultInfo.isErrorCodeNoLiableUser();
    }

    @Override
    public BundledConnectivityDataPackages clone() {
        BundledConnectivityDataPackages clone;
        try {
            // super.clone copies every field shallowly; the steps below then replace the result
            // and the group list with copies.
            clone = (BundledConnectivityDataPackages) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new BundledConnectivityDataPackages();
            clone.language = language;
            clone.homeCountry = homeCountry;
        }

        if (resultInfo != null) {
            clone.resultInfo = resultInfo.clone();
        }

        if (packageGroups != null) {
            clone.packageGroups = new ArrayList<>();

            for (PackageGroup packageGroup : packageGroups) {
                clone.packageGroups.add(packageGroup.clone());
            }
        }

        return clone;
    }

    /**
     * Status block of the response. isSuccessful and isErrorCodeNoLiableUser compare the raw code
     * strings with equals on the constant, so a null code makes both false.
     */
    @Root(name = "Result", strict = false)
    public static class ResultInfo implements Cloneable {

        @Element(name = "MajorStatusCode", required = false)
        private String majorStatusCode;

        @Element(name = "MinorStatusCode", required = false)
        private String minorStatusCode;

        @Element(name = "StatusMessage", required = false)
        private String statusMessage;

        public String getMajorStatusCode() {
            return majorStatusCode;
        }

        public String getMinorStatusCode() {
            return minorStatusCode;
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public boolean isSuccessful() {
	        return "0".equals(majorStatusCode) && "0".equals(minorStatusCode);
        }

        public boolean isErrorCodeNoLiableUser() {
            return "2".equals(majorStatusCode) && "101".equals(minorStatusCode);
        }

        @Override
        public ResultInfo clone() {
            ResultInfo clone;
            try {
                clone = (ResultInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                clone = new ResultInfo();
                clone.majorStatusCode = majorStatusCode;
                clone.minorStatusCode = minorStatusCode;
                clone.statusMessage = statusMessage;
            }

            return clone;
        }
    }

}
