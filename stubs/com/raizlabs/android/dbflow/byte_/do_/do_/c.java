// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): Property under its renamed name c.
package com.raizlabs.android.dbflow.byte_.do_.do_;

import com.raizlabs.android.dbflow.sql.language.property.Property;

public class c<T> extends Property<T> {
    public c(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
