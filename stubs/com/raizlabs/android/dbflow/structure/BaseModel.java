// Stand-in for DBFlow's BaseModel (com.raizlabs.android.dbflow, not served): Model methods routed to the registered ModelAdapter.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * The forms without a wrapper use the database the model's table belongs to; the forms with one
 * run inside the caller's transaction.
 */
@SuppressWarnings("unchecked")
public abstract class BaseModel implements Model {

    private ModelAdapter<Model> getModelAdapter() {
        return (ModelAdapter<Model>) FlowManager.getModelAdapter(getClass());
    }

    @Override
    public void save() {
        getModelAdapter().save(this);
    }

    public void save(DatabaseWrapper databaseWrapper) {
        getModelAdapter().save(this, databaseWrapper);
    }

    @Override
    public void insert() {
        getModelAdapter().insert(this);
    }

    public void insert(DatabaseWrapper databaseWrapper) {
        getModelAdapter().insert(this, databaseWrapper);
    }

    @Override
    public void update() {
        getModelAdapter().update(this);
    }

    public void update(DatabaseWrapper databaseWrapper) {
        getModelAdapter().update(this, databaseWrapper);
    }

    @Override
    public void delete() {
        getModelAdapter().delete(this);
    }

    public void delete(DatabaseWrapper databaseWrapper) {
        getModelAdapter().delete(this, databaseWrapper);
    }

    @Override
    public boolean exists() {
        return getModelAdapter().exists(this);
    }

    public boolean exists(DatabaseWrapper databaseWrapper) {
        return getModelAdapter().exists(this, databaseWrapper);
    }
}
