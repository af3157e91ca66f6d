/*
 * Holds one DBFlow model row with an int id, a linked user and three boolean avoid flags.
 */
package de.tellero.carnet.app.account.storage.pso.persistence;

import com.raizlabs.android.dbflow.structure.BaseModel;

import de.tellero.carnet.app.state.model.PersistentUser;

public class PersistablePersonalization extends BaseModel {
    int id;

    PersistentUser user;
    boolean avoidFerries;
    boolean avoidTollRoads;
    boolean avoidHighways;
}
