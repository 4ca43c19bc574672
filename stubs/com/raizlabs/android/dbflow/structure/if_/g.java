// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): DatabaseStatement under its renamed name g:
// f(int, long) = bindLong, f(int, String) = bindString, f(int, Number) = bindNumberOrNull,
// c(int, String) = bindStringOrNull.
package com.raizlabs.android.dbflow.structure.if_;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

public interface g extends DatabaseStatement {
    default void f(int index, long value) {
        bindLong(index, value);
    }

    default void f(int index, String value) {
        bindString(index, value);
    }

    default void f(int index, Number value) {
        bindNumberOrNull(index, value);
    }

    default void c(int index, String value) {
        bindStringOrNull(index, value);
    }
}
