package com.lorrenia.quasato.uploader.model;

import com.lorrenia.quasato.uploader.version2.model.NUploadJob_Table;
import com.raizlabs.android.dbflow.config.a;
import com.raizlabs.android.dbflow.config.e;

/**
 * Definition of the database that UploadDatabase names, with the upload, slice and v2 upload job
 * tables and the version 2 migration, written as DBFlow's annotation processor generates it;
 * Uploader's config names it "uploader".
 */
public final class UploadDatabase_Database extends e {
    public UploadDatabase_Database(a holder) {
        addMigration(2, new UploadDatabase.UploadMigration2());
        addModelAdapter(new UploadJob_Table(this), holder);
        addModelAdapter(new SliceJob_Table(this), holder);
        addModelAdapter(new NUploadJob_Table(this), holder);
    }

    @Override
    public Class<?> getAssociatedDatabaseClassFile() {
        return UploadDatabase.class;
    }

    @Override
    public int getDatabaseVersion() {
        return 2;
    }
}
