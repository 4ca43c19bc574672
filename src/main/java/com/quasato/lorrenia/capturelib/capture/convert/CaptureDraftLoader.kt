/*
 * Looks up a single CaptureDraft row by its ID column with DBFlow; querySingle gives null when no
 * row matches.
 */
package com.quasato.lorrenia.capturelib.capture.convert

import com.raizlabs.android.dbflow.kotlinextensions.eq
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.raizlabs.android.dbflow.sql.language.SQLite

object CaptureDraftLoader {

fun loadDraft(id: Long): CaptureDraft? = (SQLite.select() from CaptureDraft::class where (CaptureDraftTable.ID_COLUMN eq id)).querySingle()
}
