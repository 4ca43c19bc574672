// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): QueryBuilder under its renamed name d; d(name) = quoteIfNeeded.
package com.raizlabs.android.dbflow.byte_;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public class d extends QueryBuilder {
    public static String d(String name) {
        return quoteIfNeeded(name);
    }
}
