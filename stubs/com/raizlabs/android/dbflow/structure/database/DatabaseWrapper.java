// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): the database handle that queries, saves and transactions run on.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseWrapper {
    void execSQL(String sql);

    /** Runs a write with its values bound as parameters. */
    void execSQL(String sql, Object[] args);

    FlowCursor rawQuery(String sql, String[] args);

    DatabaseStatement compileStatement(String sql);

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();
}
