/*
 * Jackson deserialization converter that builds the flattened EvreZaTeeStatusInformationData from
 * the instance bound with its item list.
 */
package de.tellero.carnet.app.evreza.model.tee;

import com.fasterxml.jackson.databind.util.StdConverter;

public class TeeInfoConverter extends StdConverter<EvreZaTeeStatusInformationData, EvreZaTeeStatusInformationData> {

    @Override
    public EvreZaTeeStatusInformationData convert(EvreZaTeeStatusInformationData value) {

        // Copies only the three derived values into a fresh object, so the item list is not
        // carried into the result.
        EvreZaTeeStatusInformationData evreZaTeeStatusInformationData = new EvreZaTeeStatusInformationData();
        evreZaTeeStatusInformationData.setTrustletInstalled(value.getRawTrustletInstalled());
        evreZaTeeStatusInformationData.setTrustletPersonalized(value.getRawTrustletPersonalized());
        evreZaTeeStatusInformationData.setEligibilityStatus(value.getRawEligibilityStatus());

        return evreZaTeeStatusInformationData;
    }

}
