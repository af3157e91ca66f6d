/*
 * Jackson deserialization converter that turns the bound list form of EvreZaStatusInformationData
 * into its flattened form.
 */
package de.tellero.carnet.app.evreza.model.se;

import com.fasterxml.jackson.databind.util.StdConverter;

public class InfoConverter extends StdConverter<EvreZaStatusInformationData, EvreZaStatusInformationData> {

    @Override
    public EvreZaStatusInformationData convert(EvreZaStatusInformationData value) {

        // Builds a new instance instead of changing the bound one, so the result carries only the
        // three derived values and a null item list.
        EvreZaStatusInformationData evreZaStatusInformationData = new EvreZaStatusInformationData();
        evreZaStatusInformationData.setCardletInstalled(value.getRawCardletInstalled());
        evreZaStatusInformationData.setCardletPersonalized(value.getRawCardletPersonalized());
        evreZaStatusInformationData.setEligibilityStatus(value.getRawEligibilityStatus());

        return evreZaStatusInformationData;
    }

}
