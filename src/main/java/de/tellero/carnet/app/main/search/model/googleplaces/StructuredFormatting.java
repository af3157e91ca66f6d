package de.tellero.carnet.app.main.search.model.googleplaces;

import com.google.gson.annotations.SerializedName;

/**
 * The two lines of an autocomplete prediction: the place name and the rest of its address.
 */
public class StructuredFormatting {

    @SerializedName("main_text")
    private String mainText;

    @SerializedName("secondary_text")
    private String secondaryText;

    public String getMainText() {
        return mainText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }
}
