package com.quasato.lorrenia.capturelib.capture.convert;

import com.raizlabs.android.dbflow.config.a;
import com.raizlabs.android.dbflow.config.e;

/**
 * Definition of the database that CaptureDraftDbHolder names, with the capture draft table and the
 * version 2 migration (the record_mode column), written as DBFlow's annotation processor generates
 * it; CaptureProvider's config names it "capture".
 */
public final class CaptureDraftDbHolder_Database extends e {
    public CaptureDraftDbHolder_Database(a holder) {
        addMigration(2, new CaptureDraftDbHolder.RecordModeMigration());
        addModelAdapter(new CaptureDraftTable(this), holder);
    }

    @Override
    public Class<?> getAssociatedDatabaseClassFile() {
        return CaptureDraftDbHolder.class;
    }

    @Override
    public int getDatabaseVersion() {
        return 2;
    }
}
