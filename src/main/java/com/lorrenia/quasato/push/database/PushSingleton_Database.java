package com.lorrenia.quasato.push.database;

import com.raizlabs.android.dbflow.config.a;
import com.raizlabs.android.dbflow.config.e;

/**
 * Definition of the database that PushSingleton names, with the push queue table, written as
 * DBFlow's annotation processor generates it; ApplicationLoader's config names it "notification".
 */
public final class PushSingleton_Database extends e {
    public PushSingleton_Database(a holder) {
        addModelAdapter(new NotificationQueueAdapter(this), holder);
    }

    @Override
    public Class<?> getAssociatedDatabaseClassFile() {
        return PushSingleton.class;
    }

    @Override
    public int getDatabaseVersion() {
        return 1;
    }
}
