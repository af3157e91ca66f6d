/*
 * DBFlow model with an int id and an int routeOptionsMask as its only fields.
 */
package de.tellero.carnet.app.account.storage.pso.persistence.legacy;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class PersistablePersonalization extends BaseModel {

    public int id;

    int routeOptionsMask;

}
