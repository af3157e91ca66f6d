package de.tellero.carnet.app.main.search.model.poi;

import de.tellero.carnet.app.account.storage.model.app.BaseStorageModel;
import de.tellero.carnet.app.main.search.model.BaseGeoModel;
import de.tellero.carnet.app.main.search.model.GeoModel;

/**
 * A stored favourite (Poi or Tour) shown as a point. The address is taken from the stored model
 * and is edited on this object; setModel takes the address of the new model.
 */
public abstract class BaseStorageGeoModel<T extends BaseStorageModel> extends BaseGeoModel {
    protected T model;

    public BaseStorageGeoModel(GeoModel.GeoModelType type, T model) {
        super(type, model.getAddress());
        this.model = model;
    }

    public T getModel() {
        return model;
    }

    public void setModel(T model) {
        this.model = model;
        this.address = model.getAddress();
    }
}
