// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): SQLite under its renamed name ed: f() = select(), c() = selectCountOf(),
// f(table) = update(table), c(table) = delete(table).
package com.raizlabs.android.dbflow.byte_.do_;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class ed {
    public static ac f(IProperty... properties) {
        return new ac(false, properties);
    }

    public static ac c(IProperty... properties) {
        return new ac(true, properties);
    }

    public static <T> Update<T> f(Class<T> table) {
        return new Update<>(table);
    }

    public static <T> z<T> c(Class<T> table) {
        return new Delete().from(table);
    }
}
