// Stand-in for DBFlow's Model (com.raizlabs.android.dbflow, not served): a row object that stores itself through its ModelAdapter.
package com.raizlabs.android.dbflow.structure;

public interface Model {

    void save();

    void insert();

    void update();

    void delete();

    boolean exists();
}
