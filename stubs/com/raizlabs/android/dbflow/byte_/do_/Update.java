// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): UPDATE of a table; set(values) and its renamed form f(values) give the
// SET stage, whose where(...) (renamed f(...)) gives the runnable statement.
package com.raizlabs.android.dbflow.byte_.do_;

import java.util.Arrays;

public class Update<T> {
    private final Class<T> table;

    Update(Class<T> table) {
        this.table = table;
    }

    public z<T> set(bb... values) {
        return new z<>(table, "UPDATE", false, Arrays.asList(values));
    }

    public z<T> f(bb... values) {
        return set(values);
    }
}
