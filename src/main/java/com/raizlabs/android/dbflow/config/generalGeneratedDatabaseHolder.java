package com.raizlabs.android.dbflow.config;

import com.lorrenia.quasato.general.database.DatabaseHolder_Database;

/**
 * The general module's database holder, written as DBFlow's annotation processor generates it
 * (the processor isn't served): it creates the module's database definitions.
 */
public final class generalGeneratedDatabaseHolder extends a {
    public generalGeneratedDatabaseHolder() {
        new DatabaseHolder_Database(this);
    }
}
