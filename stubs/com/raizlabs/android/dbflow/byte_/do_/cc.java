// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): Operator under its renamed name cc: "column op ?" with its value as a
// parameter; an equality with null becomes IS NULL (in a SET clause, an assignment of NULL).
package com.raizlabs.android.dbflow.byte_.do_;

import java.util.Collection;
import java.util.List;

public class cc<T> implements bb {
    private final String column;
    private final String operation;
    private final Object value;

    public cc(String column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    /** As a SET clause's assignment: "column=?", its value bound, null too. */
    void appendAssignment(StringBuilder sql, List<Object> args) {
        sql.append(column).append("=?");
        args.add(value);
    }

    @Override
    public void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(column);
        if (value == null) {
            sql.append("=".equals(operation) ? " IS NULL" : "!=".equals(operation) ? " IS NOT NULL" : " " + operation);
        } else if (value instanceof Collection) {
            sql.append(" ").append(operation).append(" (");
            int i = 0;
            for (Object item : (Collection<?>) value) {
                sql.append(i++ == 0 ? "?" : ",?");
                args.add(item);
            }
            sql.append(")");
        } else {
            sql.append(operation).append("?");
            args.add(value);
        }
    }
}
