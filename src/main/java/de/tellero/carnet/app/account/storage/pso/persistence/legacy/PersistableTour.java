/*
 * DBFlow model for a tour row holding name, a protobuf blob, syncState, backendId,
 * createdOn/modifiedOn longs and an optional PersistablePersonalization reference.
 */
package de.tellero.carnet.app.account.storage.pso.persistence.legacy;

import com.raizlabs.android.dbflow.data.Blob;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class PersistableTour extends BaseModel {

    int id;

    PersistablePersonalization personalization;

    String name;

    Blob protobuf;

    int syncState;

    int backendId;

    long createdOn;

    long modifiedOn;
}
