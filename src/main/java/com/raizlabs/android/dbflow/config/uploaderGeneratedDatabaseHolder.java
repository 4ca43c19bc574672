package com.raizlabs.android.dbflow.config;

import com.lorrenia.quasato.uploader.model.UploadDatabase_Database;

/**
 * The uploader module's database holder, written as DBFlow's annotation processor generates it
 * (the processor isn't served): it creates the "uploader" database's definition.
 */
public final class uploaderGeneratedDatabaseHolder extends a {
    public uploaderGeneratedDatabaseHolder() {
        new UploadDatabase_Database(this);
    }
}
