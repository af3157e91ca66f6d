// Stand-in for DBFlow's RetrievalAdapter (com.raizlabs.android.dbflow, not served): loads models for one query and its bind arguments.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader;

public final class RetrievalAdapter<T extends Model> {

    private final ModelAdapter<T> modelAdapter;

    private final String query;

    private final Object[] args;

    public RetrievalAdapter(ModelAdapter<T> modelAdapter, String query, Object[] args) {
        this.modelAdapter = modelAdapter;
        this.query = query;
        this.args = args;
    }

    public SingleModelLoader<T> getSingleModelLoader() {
        return new SingleModelLoader<>(modelAdapter, query, args);
    }
}
