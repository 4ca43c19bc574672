/*
 * Declares a DBFlow migration that adds an integer record_mode column to the CaptureDraft table.
 */
package com.quasato.lorrenia.capturelib.capture.convert

import com.raizlabs.android.dbflow.sql.SQLiteType
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration

object CaptureDraftDbHolder {

    class RecordModeMigration : AlterTableMigration<CaptureDraft>(CaptureDraft::class.java) {
        override fun onPreMigrate() {
            // Rows that already exist get NULL in this column.
            addColumn(SQLiteType.INTEGER, "record_mode")
        }
    }
}
