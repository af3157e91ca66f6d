package de.tellero.carnet.app.evreza.persistence;

import com.raizlabs.android.dbflow.config.FlowManager;

import de.tellero.carnet.app.state.persistence.PersistenceConfiguration;

/**
 * Stores the TEE id of this phone: the delete and save run as transactions on the app database.
 */
public class TeeDAO {

    public void deleteTee() {
        FlowManager.getDatabase(PersistenceConfiguration.class).executeTransaction(new TeeDeleteTransaction(this));
    }

    public void insertTee(PersistableTee persistableTee) {
        FlowManager.getDatabase(PersistenceConfiguration.class).executeTransaction(new TeeSaveTransaction(this, persistableTee));
    }
}
