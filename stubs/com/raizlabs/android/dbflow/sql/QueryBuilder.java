// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): SQL name quoting.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {
    /** Wraps a column or table name in back quotes unless it already is. */
    public static String quoteIfNeeded(String name) {
        if (name == null || (name.startsWith("`") && name.endsWith("`") && name.length() > 1)) return name;
        return "`" + name + "`";
    }
}
