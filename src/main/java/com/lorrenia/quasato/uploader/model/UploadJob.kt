/*
 * Stores one upload job as a DBFlow row that can be found by its file signature or its id, with
 * its state taken from the companion's STATE_ codes. Its slices live in sliceJobs, which progress
 * reads to compute completion.
 */
package com.lorrenia.quasato.uploader.model

import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel
import com.lorrenia.quasato.uploader.utils.CollectionUtils
import com.lorrenia.quasato.uploader.exception.UploadException

/**
 * 存储上传信息，用于唯一标识上传文件
 *
 */
class UploadJob : BaseModel() {


    @PrimaryKey(autoincrement = true)
    var id: Long = 0

    var fileSig: String = ""

    var filePath: String = ""

    var targetPath: String = ""

    var uploadID: String? = null

    var fileLength: Long = 0L

    var state = STATE_INIT

    var error: UploadException? = null

    var isCreatingSlice: Boolean = false

    var updateTime: Long = 0

    var sliceJobs: List<SliceJob>? = null

    /**
     * 获取当前上传的进度（0 - 100)
     */
    val progress: Int
        get() {
            // If sliceJobs is null, both counts are 0, so progress reports 0.
            val totalCount = if (sliceJobs != null) sliceJobs!!.size else 0
            val comleteCount = if (sliceJobs != null) sliceJobs!!
                    .filter { it.state == SliceJob.STATE_COMPLETE }.size else 0
            // Also avoids dividing by zero when the list is empty. Float division truncated to Int
            // gives, for example, 3 of 7 complete → 300/7 ≈ 42.86 → 42, so the result reaches 100
            // only when every slice is complete.
            return if (totalCount == 0 || comleteCount == 0) {
                0
            } else (comleteCount * 100f / totalCount).toInt()

        }

    companion object {

        const val TABLE_NAME = "upload_job"

        const val FILE_SIG = "file_sig"

        const val STATE_INIT = 0

        const val STATE_UPLOADING = 1

        const val STATE_FAILED = 3

        // 分片上传成功
        const val STATE_SLICE_COMPLETE = 4

        // 整个上传任务成功 (触发 post complete )
        const val STATE_SUCCESS = 5

        //添加分片完成
        const val STATE_PREPARED = 6

        //创建切片的中间状态
        const val STATE_CREATING_SLICE = 10

        const val STATE_REUPLOAD = 21

        /**
         * Returns the first row that CollectionUtils.first takes from the query on file_sig, or
         * null.
         */
        fun getByFileSig(sig: String?): UploadJob? {
            return CollectionUtils.first(SQLite.select().from(UploadJob::class.java).where(UploadJob_Table.file_sig.eq(sig)))
        }

        fun getByID(id: Long): UploadJob? {
            return CollectionUtils.first(SQLite.select().from(UploadJob::class.java).where(UploadJob_Table.id.eq(id)))
        }
    }
}
