/*
 * Maps a backend list of preferred service partners to geo models for display, one model per
 * partner in source order. Each model takes the partner's address, id, phone, URL and name, with
 * fallbackName standing in for an empty name. It also gets its distance to the last parking
 * position known to the LocationManager. Both fields must be filled before transform is called;
 * the generated subclass does this in its init_.
 */
package de.tellero.carnet.app.psp.service;

import android.text.TextUtils;

import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.psp.model.PreferredServicePartner;
import de.tellero.carnet.app.psp.model.PreferredServicePartnerList;
import de.tellero.carnet.app.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

public class PreferredServicePartnerListTransformer {
    LocationManager locationManager;
    String fallbackName;

    public final List<PreferredServicePartnerGeoModel> transform(PreferredServicePartnerList source) {
        List<PreferredServicePartnerGeoModel> aftLs = new ArrayList<>();

        for(PreferredServicePartner apiServicePartner: source.getPreferredServicePartners()) {
            PreferredServicePartnerGeoModel aftServicePartner = new PreferredServicePartnerGeoModel();
            // TextUtils.isEmpty is true for both null and "", so either one takes the fallback
            // name.
            if(!TextUtils.isEmpty(apiServicePartner.getName())) {
                aftServicePartner.setName(apiServicePartner.getName());
            } else {
                aftServicePartner.setName(fallbackName);
            }

            aftServicePartner.setAddress(apiServicePartner.getAddress());
            // Distance in kilometres from the partner's coordinates to the last parking position.
            aftServicePartner.setDistance(MapUtils.getDistanceBetweenTwoPointsInKilometer(apiServicePartner.getAddress().getLatLng(), this.locationManager.getLastParkingPosition()));
            aftServicePartner.setKvpsid(apiServicePartner.getId());
            aftServicePartner.setPhoneNumber(apiServicePartner.getContact().getPhoneNumber());
            aftServicePartner.setUrl(apiServicePartner.getUrl());
            aftLs.add(aftServicePartner);
        }

        return aftLs;
    }
}
