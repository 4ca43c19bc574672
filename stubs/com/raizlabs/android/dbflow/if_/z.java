// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): TypeConverter's base under its
// renamed name z: turns a model value into its stored value and back. The renamed forms are
// f(model) = getDBValue and f(data) = getModelValue; the empty varargs of the second only keep the
// two apart for the compiler.
package com.raizlabs.android.dbflow.if_;

public abstract class z<DataClass, ModelClass> {
    public abstract DataClass getDBValue(ModelClass model);

    public abstract ModelClass getModelValue(DataClass data);

    public DataClass f(ModelClass model) {
        return getDBValue(model);
    }

    public ModelClass f(DataClass data, Void... none) {
        return getModelValue(data);
    }
}
