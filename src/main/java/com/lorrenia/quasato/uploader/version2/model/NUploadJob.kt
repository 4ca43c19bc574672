/*
 * A DBFlow model for one upload job row with its state, progress, path and resulting URL, plus
 * companion helpers that read and write rows by id. Every lookup goes through the
 * null-on-exception query extensions, so a missing row and a failed query look the same.
 */
package com.lorrenia.quasato.uploader.version2.model

import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.quasato.uploader.version2.exception.NUploadException
import com.lorrenia.quasato.uploader.version2.query.queryListSafe
import com.lorrenia.quasato.uploader.version2.query.querySingleSafe

class NUploadJob : BaseModel() {

    /**
     * Used as the key by every companion helper, and read by UploadJobCreator right after save.
     */
    var id: Long = 0 // job id

    var state = 0 // 上传状态，取值为 STATE_* 常量

    var progress = 0    // 进度

    var uploadId: String? = null // 上传任务的id

    var businessType: String = "" // 业务类型
    var path: String = "" // 文件路径

    var uploadUrl: String = ""      // 上传成功以后的url

    var updateTime = System.currentTimeMillis()

    var contentType: String? = null

    var uploadType = 1

    companion object {

        const val TABLE_NAME = "upload_job_version2"

        const val STATE_INIT = 0 // 正在排队
        const val STATE_PREPARING = 1 //准备上传
        const val STATE_UPLOADING = 2 // 正在上传中
        const val STATE_SUCCESS = 3 // 上传成功
        const val STATE_FAILED = 4 //上传失败

        /**
         * Returns null both when no row matches and when the query throws.
         */
        fun getUploadJobByID(id: Long): NUploadJob? {
            return SQLite.select().from(NUploadJob::class.java).where(NUploadJob_Table.id.eq(id)).querySingleSafe()
        }

        fun getUploadUrlsByID(ids: List<Long>): List<String>? {
            // Only the uploadUrl column is selected, so just that field is filled, and the order
            // follows the query result, not ids.
            val jobs = SQLite.select(NUploadJob_Table.uploadUrl).from(NUploadJob::class.java).where(NUploadJob_Table.id.`in`(ids)).queryListSafe()
            val urls = mutableListOf<String>()
            jobs?.forEach {
                urls.add(it.uploadUrl)
            }
            // Duplicates count against this check: ids [5, 5] match one row, so 1 url against size
            // 2 returns null. An empty ids list returns an empty list.
            if (ids.size != urls.size) { // 只有每个id都查到了job，才返回url列表
                return null
            }
            return urls
        }

        fun getUploadJobUrlById(id: Long): String? {
            val job = NUploadJob.getUploadJobByID(id)
            return job?.uploadUrl // 有可能为null
        }


        /**
         * 获取任务进度，如果Job不存在，则返回null
         */
        fun getUploadProgressById(id: Long): Int? {
            val job = NUploadJob.getUploadJobByID(id)
            return job?.progress
        }

        /**
         * 判断是否上传成功
         */
        fun isUploadSuccess(id: Long): Boolean {
            return NUploadJob.getUploadJobByID(id)?.state == NUploadJob.STATE_SUCCESS
        }

        fun setJobsState(ids: List<Long>, state: Int) {
            ids.forEach { id ->
                try {
                    NUploadJob.getUploadJobByID(id)?.apply {
                        this.state = state
                        this.save()
                    }
                } catch (e: Exception) {
                    AppLog.error("setJobsState fail", e)
                    if (state != STATE_FAILED) {
                        throw NUploadException(-1, 50001, "set jobs state fail")
                    }
                }
            }
        }

        fun deleteJobsByIds(ids: List<Long>): Boolean {
            try {
                // The delete runs asynchronously, so true only means it was queued without an
                // exception.
                SQLite.delete(NUploadJob::class.java)
                        .where(NUploadJob_Table.id.`in`(ids)).async().execute()
            } catch (e: Exception) {
                AppLog.error("Delete jobs failed", e)
                return false
            }
            return true
        }
    }
}
