/*
 * Stores one slice of an upload as a DBFlow row tied to its parent UploadJob row through
 * uploadJobID; the companion reads or bulk-deletes every slice of one job by that ID. Slices sort
 * by id. A slice flagged isDelete refuses save(), so a logically removed row is not written back
 * and can only be deleted.
 */
package com.lorrenia.quasato.uploader.model

import com.raizlabs.android.dbflow.annotation.ForeignKey
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.lorrenia.quasato.uploader.Uploader
import com.lorrenia.quasato.uploader.exception.UploadException

/**
 * 存储分片信息，params:file,length,offsetPosition,priority
 */
class SliceJob : BaseModel(), Comparable<SliceJob> {

    @PrimaryKey(autoincrement = true)
    var id: Long = 0

    @ForeignKey(tableClass = UploadJob::class, deleteForeignKeyModel = true, stubbedRelationship = true)
    var uploadJobID: Long = 0

    var filePath: String = ""

    var length: Long = 0

    var offsetPosition: Long = 0

    var state = STATE_INIT

    var uploadID: String? = null

    var error: UploadException? = null

    var targetPath: String = ""

    @JvmField
    var priority: Int = 0

    var isDelete: Boolean = false

    /**
     * Computed on first read and then cached, so later changes to filePath or targetPath do not
     * change it; when buildFileSig returns null, the text "null" is stored instead.
     */
    val fileSig: String by lazy {
        Uploader.buildFileSig(filePath, targetPath) ?: "null"
    }

    companion object {
        const val TABLE_NAME = "slice_job"

        const val UPLOAD_JOB_ID = "upload_job_id"


        const val STATE_INIT = 0

        // 已添加到 http 队列
        const val STATE_UPLOADING = 1

        const val STATE_WAITING = 3

        // 表示分片已经上传成功
        const val STATE_COMPLETE = 4

        // 任务执行失败
        const val STATE_FAIL = 5


        /**
         * 逻辑删除
         */
        const val STATE_DELETE = 6

        fun getByUploadJobID(uploadJobId: Long) : List<SliceJob> {
            return (SQLite.select().from(SliceJob::class.java).where(SliceJob_Table.upload_job_id.eq(uploadJobId))).queryList()
        }

        /**
         * Runs on the caller's DatabaseWrapper, so the delete can take part in that caller's
         * transaction.
         */
        fun deleteByUploadJobID(uploadJobId: Long, databaseWrapper: DatabaseWrapper) {
            (SQLite.delete(SliceJob::class.java).where(SliceJob_Table.upload_job_id.eq(uploadJobId))).execute(databaseWrapper)
        }
    }


    /**
     * 根据 id 排序
     */
    override fun compareTo(other: SliceJob): Int = (id - other.id).toInt()

    /**
     * 当标记为deleted状态时，不允许save，只能delete
     */
    override fun save(): Boolean {
        // Returns false without calling super, so nothing is written for a deleted slice.
        return if (isDelete) {
            false
        } else super.save()
    }
}
