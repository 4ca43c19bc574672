/*
 * A runnable task tied to one NUploadJob, whose TaskCallback reports start, failure with code and
 * message, and progress as current against total.
 */
package com.lorrenia.quasato.uploader.version2.callback

import com.lorrenia.quasato.uploader.version2.model.NUploadJob

interface UploadJobTask : Runnable {

    interface TaskCallback {
        fun onJobStarted(jobId: Long)    // 上传已经开始
        fun onJobFailed(jobId: Long, errorCode: Int, errorMsg: String)    // 上传失败
        fun onJobProgress(jobId: Long, current: Long, total: Long)
    }

    fun execute()
    val job: NUploadJob

}
