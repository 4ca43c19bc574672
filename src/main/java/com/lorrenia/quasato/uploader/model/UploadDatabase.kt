/*
 * Declares the DBFlow database "uploader" at schema version 2, with one migration that adds a TEXT
 * contentType column to the NUploadJob table.
 */
package com.lorrenia.quasato.uploader.model

import com.raizlabs.android.dbflow.annotation.Database
import com.raizlabs.android.dbflow.annotation.Migration
import com.raizlabs.android.dbflow.sql.SQLiteType
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration
import com.lorrenia.quasato.uploader.version2.model.NUploadJob

@Database(name = UploadDatabase.DATABASE_NAME, version = 2)
object UploadDatabase {

    const val DATABASE_NAME = "uploader"

    @Migration(version = 2, database = UploadDatabase::class)
    class UploadMigration2: AlterTableMigration<NUploadJob>(NUploadJob::class.java) {

        /**
         * Existing rows keep their data and get NULL in the new column.
         */
        override fun onPreMigrate() {
            addColumn(SQLiteType.TEXT, "contentType")
        }
    }
}
