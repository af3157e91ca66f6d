/*
 * TEE counterpart of the secure-element status data. Jackson binds the "statusInfoItem" list under
 * "statusInformation" and then hands the result to TeeInfoConverter. That converter calls the raw
 * getters, each of which scans the list for its own value, and builds a new instance through the
 * setters. The three plain getters therefore read the flattened trustlet flags and eligibility
 * status, never the list.
 */
package de.tellero.carnet.app.evreza.model.tee;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.tellero.carnet.app.evreza.model.eligibility.EligibilityStatus;

import java.util.List;

import de.tellero.carnet.app.backend.model.ModelBase;
@JsonRootName("statusInformation")
@JsonDeserialize(converter = TeeInfoConverter.class)
public class EvreZaTeeStatusInformationData extends ModelBase {

    public EligibilityStatus getEligibilityStatus() {
        return eligibilityStatus;
    }

    public boolean isTrustletInstalled() {
        return isTrustletInstalled;
    }

    public boolean isTrustletPersonalized() {
        return isTrustletPersonalized;
    }

    /**
     * Holds items only on the intermediate instance. It stays null on the instance that
     * TeeInfoConverter returns.
     */
    @JsonProperty("statusInfoItem")
    private List<EvreZaTeeStatusInformation> statusInformationList;

    /**
     * If nothing is found in the list, the result keeps UNKNOWN and false.
     */
    private EligibilityStatus eligibilityStatus = EligibilityStatus.UNKNOWN;

    private boolean isTrustletInstalled = false;
    private boolean isTrustletPersonalized = false;

    /**
     * Unlike the secure-element variant, these setters are public, so code outside this package
     * can also change the flattened values.
     */
    public void setTrustletInstalled(boolean status) {
        isTrustletInstalled = status;
    }

    public void setTrustletPersonalized(boolean status) {
        isTrustletPersonalized = status;
    }

    public void setEligibilityStatus(EligibilityStatus status) {
        eligibilityStatus = status;
    }

    /**
     * The first item whose status maps to something other than UNKNOWN wins. A missing or empty
     * list, or a list where every item is UNKNOWN, yields UNKNOWN.
     */
    EligibilityStatus getRawEligibilityStatus() {
        if (statusInformationList != null) {
            for (EvreZaTeeStatusInformation eligibilityInfo : statusInformationList) {
                if (eligibilityInfo.getEligibilityStatus() != EligibilityStatus.UNKNOWN) {
                    return eligibilityInfo.getEligibilityStatus();
                }
            }
        }

        return EligibilityStatus.UNKNOWN;
    }

    /**
     * A false value counts as an answer: for the items null, false and true the result is false.
     * Only items with a null flag are skipped.
     */
    boolean getRawTrustletInstalled() {
        if (statusInformationList != null) {
            for (EvreZaTeeStatusInformation eligibilityInfo : statusInformationList) {
                if (eligibilityInfo.isTrustletInstalled() != null) {
                    return eligibilityInfo.isTrustletInstalled();
                }
            }
        }

        return false;
    }

    boolean getRawTrustletPersonalized() {
        if (statusInformationList != null) {
            for (EvreZaTeeStatusInformation eligibilityInfo : statusInformationList) {
                if (eligibilityInfo.isTrustletPersonalized() != null) {
                    return eligibilityInfo.isTrustletPersonalized();
                }
            }
        }

        return false;
    }

}
