// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): Select under its renamed name ac: the column list (or COUNT) of a query;
// f(table) = from(table).
package com.raizlabs.android.dbflow.byte_.do_;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class ac {
    final String columns;
    final boolean count;

    public ac(boolean count, IProperty... properties) {
        this.count = count;
        if (count) {
            columns = "COUNT(*)";
        } else if (properties.length == 0) {
            columns = "*";
        } else {
            StringBuilder names = new StringBuilder();
            for (IProperty property : properties) {
                if (names.length() > 0) names.append(",");
                names.append(property.getQuery());
            }
            columns = names.toString();
        }
    }

    public <T> z<T> from(Class<T> table) {
        return new z<>(table, "SELECT " + columns, count, null);
    }

    public <T> z<T> f(Class<T> table) {
        return from(table);
    }
}
