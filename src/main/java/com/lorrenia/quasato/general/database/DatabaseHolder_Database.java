package com.lorrenia.quasato.general.database;

import com.lorrenia.quasato.general.database.props.PropsTable;
import com.raizlabs.android.dbflow.config.a;
import com.raizlabs.android.dbflow.config.e;

/**
 * Definition of the database that DatabaseHolder names, with its props table, written as DBFlow's
 * annotation processor generates it; DatabaseInitializer's config names it "general".
 */
public final class DatabaseHolder_Database extends e {
    public DatabaseHolder_Database(a holder) {
        addModelAdapter(new PropsTable(holder, this), holder);
    }

    @Override
    public Class<?> getAssociatedDatabaseClassFile() {
        return DatabaseHolder.class;
    }

    @Override
    public int getDatabaseVersion() {
        return 1;
    }
}
