// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): a compiled statement with typed bindings.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseStatement {
    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindNull(int index);

    default void bindStringOrNull(int index, String value) {
        if (value != null) bindString(index, value);
        else bindNull(index);
    }

    default void bindNumberOrNull(int index, Number value) {
        if (value == null) bindNull(index);
        else if (value instanceof Double || value instanceof Float) bindDouble(index, value.doubleValue());
        else bindLong(index, value.longValue());
    }

    long executeInsert();

    long executeUpdateDelete();

    void close();
}
