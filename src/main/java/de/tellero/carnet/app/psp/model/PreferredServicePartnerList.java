/*
 * Jackson model wrapping the service partner list under the key "servicePartners". The getter
 * substitutes an empty list for null, and addToList creates the list on first use.
 */
package de.tellero.carnet.app.psp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import de.tellero.carnet.app.backend.model.ModelBase;

public class PreferredServicePartnerList extends ModelBase {

    @JsonProperty(value = "servicePartners")
    private ArrayList<PreferredServicePartner> servicePartners;

    public List<PreferredServicePartner> getPreferredServicePartners() {
        // When the field is null, a new empty list is returned on each call. Adding to that list
        // does not change this object, so use addToList to add entries.
        return servicePartners == null ? new ArrayList<>() : servicePartners;
    }

    /**
     * Loaded without content. An empty list is a valid answer: no partner stored (HTTP 404).
     */
    public boolean hasNoResults() {
        return isEmpty();
    }

    public void addToList(final PreferredServicePartner preferredServicePartner) {
        // Creates the list on first use, so adding works even when the JSON had no
        // "servicePartners" key.
        if (servicePartners == null) servicePartners = new ArrayList<>();
        servicePartners.add(preferredServicePartner);
    }

    public void updatePreferredServicePartners(final List<PreferredServicePartner> preferredServicePartners) {
        // The argument must be an ArrayList or null. Any other List implementation throws a
        // ClassCastException here. Passing null makes the getter return empty lists again.
        this.servicePartners = (ArrayList<PreferredServicePartner>) preferredServicePartners;
    }
}
