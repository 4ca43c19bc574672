/*
 * Reports success, failure and shared progress for a whole list of job ids at once.
 */
package com.lorrenia.quasato.uploader.version2.callback

interface UploadListener {
    fun onJobsSucceeded(jobIds: List<Long>) // 上传成功
    fun onJobsFailed(jobIds: List<Long>)    // 上传失败
    fun onJobsProgress(jobIds: List<Long>, current: Long, total: Long)
}
