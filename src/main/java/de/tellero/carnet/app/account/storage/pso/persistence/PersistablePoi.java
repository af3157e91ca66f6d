/*
 * Holds one DBFlow model row: coordinates, an int type, two long fields and a parent
 * personalization.
 */
package de.tellero.carnet.app.account.storage.pso.persistence;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class PersistablePoi extends BaseModel {
    int id;

    PersistablePersonalization personalization;

    double lat;
    double lng;
    int type;
    long createdOn;
    long modifiedOn;
}
