// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): entry to the query builders; c() is the renamed selectCountOf() and f()
// the renamed delete().
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.byte_.do_.Delete;
import com.raizlabs.android.dbflow.byte_.do_.Update;
import com.raizlabs.android.dbflow.byte_.do_.ac;
import com.raizlabs.android.dbflow.byte_.do_.ed;
import com.raizlabs.android.dbflow.byte_.do_.z;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {
    public static ac select(IProperty... properties) {
        return ed.f(properties);
    }

    public static ac selectCountOf(IProperty... properties) {
        return ed.c(properties);
    }

    public static ac c() {
        return selectCountOf();
    }

    public static Delete f() {
        return new Delete();
    }

    public static <T> z<T> delete(Class<T> table) {
        return ed.c(table);
    }

    public static <T> Update<T> update(Class<T> table) {
        return ed.f(table);
    }
}
