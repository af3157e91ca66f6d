/*
 * Flattens a "statusInformation" document into three answers: cardlet installed, cardlet
 * personalized and eligibility status. Jackson first binds the "statusInfoItem" list, then passes
 * the bound object to InfoConverter because of the JsonDeserialize annotation. InfoConverter reads
 * the package-private raw getters, which scan the list, and copies their results into a fresh
 * instance through the package-private setters. The object that callers receive therefore has the
 * three flattened fields filled in and no list.
 */
package de.tellero.carnet.app.evreza.model.se;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.tellero.carnet.app.evreza.model.eligibility.EligibilityStatus;

import java.util.List;

import de.tellero.carnet.app.backend.model.ModelBase;
@JsonRootName("statusInformation")
@JsonDeserialize(converter = InfoConverter.class)
public class EvreZaStatusInformationData extends ModelBase {

    public EligibilityStatus getEligibilityStatus() {
        return eligibilityStatus;
    }

    public boolean isCardletInstalled() {
        return isCardletInstalled;
    }

    public boolean isCardletPersonalized() {
        return isCardletPersonalized;
    }

    /**
     * Only filled on the intermediate object that Jackson binds. The converted result keeps this
     * list null.
     */
    @JsonProperty("statusInfoItem")
    private List<EvreZaStatusInformation> statusInformationList;

    /**
     * These defaults, UNKNOWN and false, are what callers see when the list was absent or no item
     * gave a value.
     */
    private EligibilityStatus eligibilityStatus = EligibilityStatus.UNKNOWN;

    private boolean isCardletInstalled = false;
    private boolean isCardletPersonalized = false;

    /**
     * Package-private so that only InfoConverter, in the same package, sets the flattened values.
     */
    void setCardletInstalled(boolean status) {
        isCardletInstalled = status;
    }

    void setCardletPersonalized(boolean status) {
        isCardletPersonalized = status;
    }

    void setEligibilityStatus(EligibilityStatus status) {
        eligibilityStatus = status;
    }

    /**
     * Returns the status of the first item whose status is not UNKNOWN, so the order of items
     * matters. For example, the items UNKNOWN, ELIGIBLE-like value A and value B give A. A null or
     * empty list gives UNKNOWN.
     */
    EligibilityStatus getRawEligibilityStatus() {
        if (statusInformationList != null) {
            for (EvreZaStatusInformation eligibilityInfo : statusInformationList) {
                if (eligibilityInfo.getEligibilityStatus() != EligibilityStatus.UNKNOWN) {
                    return eligibilityInfo.getEligibilityStatus();
                }
            }
        }

        return EligibilityStatus.UNKNOWN;
    }

    /**
     * Takes the first item whose flag is non-null, even when that flag is false. For example, the
     * items null, true and false give true, and the items null, false and true give false.
     */
    boolean getRawCardletInstalled() {
        if (statusInformationList != null) {
            for (EvreZaStatusInformation eligibilityInfo : statusInformationList) {
                if (eligibilityInfo.isCardletInstalled() != null) {
                    return eligibilityInfo.isCardletInstalled();
                }
            }
        }

        return false;
    }

    boolean getRawCardletPersonalized() {
        if (statusInformationList != null) {
            for (EvreZaStatusInformation eligibilityInfo : statusInformationList) {
                if (eligibilityInfo.isCardletPersonalized() != null) {
                    return eligibilityInfo.isCardletPersonalized();
                }
            }
        }

        return false;
    }

}
