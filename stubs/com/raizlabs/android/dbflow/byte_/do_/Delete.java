// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): DELETE; from(table) and its renamed form f(table) name the table.
package com.raizlabs.android.dbflow.byte_.do_;

public class Delete {
    public <T> z<T> from(Class<T> table) {
        return new z<>(table, "DELETE FROM", false, null);
    }

    public <T> z<T> f(Class<T> table) {
        return from(table);
    }
}
