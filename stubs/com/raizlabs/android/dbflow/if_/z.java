// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): TypeConverter's base under its renamed name z: turns a model value into
// its stored value and back.
package com.raizlabs.android.dbflow.if_;

public abstract class z<DataClass, ModelClass> {
    public abstract DataClass getDBValue(ModelClass model);

    public abstract ModelClass getModelValue(DataClass data);
}
