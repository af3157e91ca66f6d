/*
 * DBFlow model for one entry of a PersistableTour, holding name, lat/lng coordinates, placeId, a
 * reverse_order int and a TravelType value.
 */
package de.tellero.carnet.app.account.storage.pso.persistence.legacy;

import com.raizlabs.android.dbflow.structure.BaseModel;

import de.tellero.carnet.app.main.splitview.map.model.TravelType;

public class PersistableTourDestination extends BaseModel {

    int id;

    PersistableTour tour;

    int reverse_order;

    String name;

    double lat;

    double lng;

    String placeId;

    TravelType travelType;
}
