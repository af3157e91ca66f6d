/*
 * DBFlow model for one stored location: name, lat/lng coordinates, type, syncState, backendId, an
 * optional protobuf blob, placeId and createdOn/modifiedOn longs, plus an optional
 * PersistablePersonalization reference.
 */
package de.tellero.carnet.app.account.storage.pso.persistence.legacy;

import com.raizlabs.android.dbflow.data.Blob;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class PersistablePoiLocationModel extends BaseModel {

    int id;

    PersistablePersonalization personalization;

    String name;

    double lat;

    double lng;

    int type;

    int syncState;

    int backendId;

    Blob protobuf;

    String placeId;

    long createdOn;

    long modifiedOn;
}
