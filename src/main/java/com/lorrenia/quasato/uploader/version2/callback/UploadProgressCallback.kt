/*
 * A per-job status callback with the same three methods as UploadJobTask.TaskCallback, declared as
 * a standalone interface.
 */
package com.lorrenia.quasato.uploader.version2.callback

/**
 * 用于传递任务执行状态的回调
 */
interface UploadProgressCallback {

    fun onJobStarted(jobId: Long)    // 上传已经开始
    fun onJobFailed(jobId: Long, errorCode: Int, errorMsg: String)    // 上传失败
    fun onJobProgress(jobId: Long, current: Long, total: Long)

}
