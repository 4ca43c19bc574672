// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): SQLOperator under its renamed name bb: one condition of a WHERE or SET
// clause, written as SQL with its values appended to args as parameters.
package com.raizlabs.android.dbflow.byte_.do_;

import java.util.List;

public interface bb {
    void appendTo(StringBuilder sql, List<Object> args);
}
