/*
 * One consent document entry from the server: major and minor version strings plus a URL location.
 * Kind, country and language are all read from the location path. Items are ordered by version so
 * the newest can be chosen.
 */
package de.tellero.carnet.app.account.consent.model;

import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.account.permissions.invitation.model.ConsentType;

import java.math.BigInteger;
import java.util.List;

public class ConsentItem implements Comparable<ConsentItem> {

    @JsonProperty("majorVersion")
    String majorVersion;

    @JsonProperty("minorVersion")
    String minorVersion;

    @JsonProperty("location")
    String location;

    public String getMajorVersion() {
        return majorVersion;
    }

    public String getMinorVersion() {
        return minorVersion;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Case-insensitive. It expects the country and language as the two segments right before the
     * kind, as in http.../de/en/termsofuse/.... A null country or language gives false.
     */
    boolean matchesCountryAndLanguage(String country, String language) {
        if (country == null || language == null) {
            return false;
        }
        return location.toLowerCase().matches("^http.*/" + country.toLowerCase() + "/"
                + language.toLowerCase()
                + "/(dataprivacy|termsofuse|termsofuse_dky_mod3)/.*");
    }

    /**
     * These three kind checks are case-sensitive and need the kind segment only somewhere after
     * http.
     */
    boolean isPrivacyConsentItem() {
        return location.matches("^http.*/dataPrivacy/.*");
    }

    boolean isTermsOfUseConsentItem() {
        return location.matches("^http.*/termsOfUse/.*");
    }

    boolean isDkyTermsOfUseConsentItem() {
        return location.matches("^http.*/termsofuse_DKY_MOD3/.*");
    }

    /**
     * Takes the third path segment from the end (for /a/b/c/d this is b) and returns the
     * ConsentType whose value equals it exactly, or null. The path needs at least three segments.
     */
    public ConsentType getConsentType(){
        List<String> pathSegments = Uri.parse(location).getPathSegments();
        String strConsentTye = pathSegments.get(pathSegments.size() - 3);
        for(ConsentType type : ConsentType.values()) {
            if(strConsentTye.equals(type.getValue())) {
                return type;
            }
        }
        return null;
    }

    @Override
    public int compareTo(ConsentItem o) {
        // Major version decides, and minor only breaks ties.
        int cmp = compareVersion(majorVersion, o.majorVersion);
        if (cmp == 0) {
            cmp = compareVersion(minorVersion, o.minorVersion);
        }
        return cmp;
    }

    /**
     * Nulls sort first. Two all-digit strings compare as numbers, so 10 is above 9. Any other pair
     * uses string order, where "10" is below "9".
     */
    private static int compareVersion(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a.matches("\\d+") && b.matches("\\d+")) {
            return new BigInteger(a).compareTo(new BigInteger(b));
        }
        return a.compareTo(b);
    }
}
