// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): a group of conditions joined by AND, in brackets when nested.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.byte_.do_.bb;

import java.util.ArrayList;
import java.util.List;

public class OperatorGroup implements bb {
    private final List<bb> conditions = new ArrayList<>();

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public OperatorGroup and(bb condition) {
        conditions.add(condition);
        return this;
    }

    public boolean isEmpty() {
        return conditions.isEmpty();
    }

    @Override
    public void appendTo(StringBuilder sql, List<Object> args) {
        sql.append("(");
        appendConditions(sql, args);
        sql.append(")");
    }

    /** Writes the conditions joined by AND, without brackets. */
    public void appendConditions(StringBuilder sql, List<Object> args) {
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) sql.append(" AND ");
            conditions.get(i).appendTo(sql, args);
        }
    }
}
