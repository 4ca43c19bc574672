package com.raizlabs.android.dbflow.config;

import com.lorrenia.quasato.common.recording.Sentinel_Database;
import com.lorrenia.quasato.push.database.PushSingleton_Database;

/**
 * The app module's database holder, written as DBFlow's annotation processor generates it (the
 * processor isn't served). FlowManager loads it by this name on init; it creates the "app"
 * database (recordings) and the "notification" database (the push queue).
 */
public final class GeneratedDatabaseHolder extends a {
    public GeneratedDatabaseHolder() {
        new Sentinel_Database(this);
        new PushSingleton_Database(this);
    }
}
