// Stand-in for DBFlow's BaseContentProvider (com.raizlabs.android.dbflow, not served): only the PropertyConverter type the generated tables name.
package com.raizlabs.android.dbflow.runtime;

public abstract class BaseContentProvider {

    public interface PropertyConverter {
    }
}
