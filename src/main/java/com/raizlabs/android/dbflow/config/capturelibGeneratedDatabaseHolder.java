package com.raizlabs.android.dbflow.config;

import com.quasato.lorrenia.capturelib.capture.convert.CaptureDraftDbHolder_Database;

/**
 * The capture module's database holder, written as DBFlow's annotation processor generates it
 * (the processor isn't served): it creates the "capture" database's definition.
 */
public final class capturelibGeneratedDatabaseHolder extends a {
    public capturelibGeneratedDatabaseHolder() {
        new CaptureDraftDbHolder_Database(this);
    }
}
