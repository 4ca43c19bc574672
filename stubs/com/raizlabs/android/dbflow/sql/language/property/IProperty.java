// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): a column that queries name.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    /** The quoted column name. */
    String getQuery();
}
