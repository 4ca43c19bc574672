// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): From under its renamed name z: a table after SELECT ... or DELETE;
// f(conditions) = where(conditions).
package com.raizlabs.android.dbflow.byte_.do_;

import java.util.List;

public class z<T> {
    final Class<T> table;
    final String head;
    final boolean count;
    final List<bb> setClause;

    z(Class<T> table, String head, boolean count, List<bb> setClause) {
        this.table = table;
        this.head = head;
        this.count = count;
        this.setClause = setClause;
    }

    public i<T> where(bb... conditions) {
        i<T> where = new i<>(this);
        for (bb condition : conditions) where.and(condition);
        return where;
    }

    public i<T> f(bb... conditions) {
        return where(conditions);
    }
}
