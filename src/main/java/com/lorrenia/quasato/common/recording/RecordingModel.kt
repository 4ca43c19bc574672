/*
 * Database row for a recording that holds its id, file path and integer status, stored in the
 * Sentinel database, with a lookup that returns one matching row.
 */
package com.lorrenia.quasato.common.recording

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.kotlinextensions.eq
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel
import com.lorrenia.quasato.uploader.db.querySingle

@Table(database = Sentinel::class)
class RecordingModel : BaseModel() {
    @PrimaryKey
    var recordingId: String? = null
    @Column
    var filePath = ""
    @Column
    var status: Int = 0

    companion object {

        fun queryByRecordingId(recordingId: String?): RecordingModel? {
            // Filters on SelfUploadEntityAdapter.uploadUrlProperty equal to recordingId. The cast
            // to a nullable type lets a missing row come back as null.
            return ((SQLite.select() from RecordingModel::class) where (SelfUploadEntityAdapter.uploadUrlProperty eq recordingId)).querySingle() as RecordingModel?
        }
    }
}
