/*
 * Holds one autocomplete prediction as mapped by Gson; name and address do not come from its own
 * fields but from the nested structured formatting's main and secondary text.
 */
package de.tellero.carnet.app.main.search.model.googleplaces;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

public class GooglePlaceAutocomplete {
    String id;

    @SerializedName("place_id")
    String placeId;

    @SerializedName("structured_formatting")
    StructuredFormatting structuredFormatting;

    String name;

    OpeningHours opening_hours;

    public String getId() {
        return id;
    }

    public String getPlaceId() {
        return placeId;
    }

    /**
     * Returns an empty string instead of null, both when the formatting block is missing and when
     * its main text is null.
     */
    public String getName() {
        if (structuredFormatting == null) {
            return "";
        }
        return MoreObjects.firstNonNull(structuredFormatting.getMainText(),"");
    }

    public String getFormattedAddress() {
        if (structuredFormatting == null) {
            return "";
        }
        return MoreObjects.firstNonNull(structuredFormatting.getSecondaryText(),"");
    }
}
