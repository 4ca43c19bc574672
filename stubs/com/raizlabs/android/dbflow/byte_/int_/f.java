// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): AutoIncrementModelSaver under its renamed name f.
package com.raizlabs.android.dbflow.byte_.int_;

public class f<T> extends d<T> {
    @Override
    protected boolean hasIdToKeep(T model) {
        Number id = getModelAdapter().getAutoIncrementingId(model);
        return id != null && id.longValue() > 0;
    }
}
