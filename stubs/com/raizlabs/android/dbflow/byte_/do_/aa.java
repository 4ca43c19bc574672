// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): OperatorGroup under its renamed name aa; x() = clause(), f(c) = and(c).
package com.raizlabs.android.dbflow.byte_.do_;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;

public class aa extends OperatorGroup {
    public static aa x() {
        return new aa();
    }

    public aa f(bb condition) {
        and(condition);
        return this;
    }
}
