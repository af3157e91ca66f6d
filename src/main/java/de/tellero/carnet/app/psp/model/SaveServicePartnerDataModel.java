/*
 * Gson request body holding an id and a preferred contact channel. Each setter returns this, so
 * calls can be chained, as in new
 * SaveServicePartnerDataModel().setId(id).setPreferredContactChannel(channel). A field never set
 * stays null, and Gson leaves null fields out by default.
 */
package de.tellero.carnet.app.psp.model;

import com.google.gson.annotations.SerializedName;

public class SaveServicePartnerDataModel {

    @SerializedName("id")
    String id;

    @SerializedName("preferredContactChannel")
    String preferredContactChannel;

    public SaveServicePartnerDataModel setId(String id) {
        this.id = id;
        return this;
    }

    public SaveServicePartnerDataModel setPreferredContactChannel(String preferredContactChannel) {
        this.preferredContactChannel = preferredContactChannel;
        return this;
    }
}
