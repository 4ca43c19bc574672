// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): saver for tables with an auto-increment id: a model without an id is
// inserted without one and gets the new id; a model with one keeps it.
package com.raizlabs.android.dbflow.sql.saveable;

public class AutoIncrementModelSaver<T> extends ModelSaver<T> {
    @Override
    protected boolean hasIdToKeep(T model) {
        Number id = getModelAdapter().getAutoIncrementingId(model);
        return id != null && id.longValue() > 0;
    }
}
