package de.tellero.carnet.app.state.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Persistent mapping of an mbbClientId to a stageName.
 */
public class PersistentClientId extends BaseModel
{
    /**
     * Row key; each row pairs a stage name with its client ID.
     */
    int id;

    public String stageName;

    public String mbbClientId;
}
