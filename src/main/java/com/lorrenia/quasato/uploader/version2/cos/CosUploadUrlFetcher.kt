/*
 * Makes sure each job in a batch has an upload path before upload starts. It collects the jobs
 * whose uploadUrl is empty, asks the server for one URL per such job in a single request, and
 * writes the URLs back in order, saving each job. Lookup and request failures are raised as
 * NUploadException with code 70002.
 */
package com.lorrenia.quasato.uploader.version2.cos

import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.quasato.uploader.version2.cos.model.CosGetUploadUrlsRequest
import com.lorrenia.quasato.uploader.version2.cos.network.ApiHolder
import com.lorrenia.quasato.uploader.version2.exception.NUploadException
import com.lorrenia.quasato.uploader.version2.executor.UploadJobCreator
import com.lorrenia.quasato.uploader.version2.model.NUploadJob
import java.io.IOException

object CosUploadUrlFetcher : UploadJobCreator() {

    @Throws(IOException::class)
    override fun onIds(ids: List<Long>) {
        prepareUploadUrls(ids)
    }

    /**
     * 获取上传地址URL
     */
    @Throws(IOException::class)
    private fun prepareUploadUrls(ids: List<Long>) {
        val allJobs = ArrayList<NUploadJob>()
        val allJobSuffixes = ArrayList<String>()
        // Stays true only when no job lacks a URL, in which case no request is made.
        var needUpdate = true
        var businessType = ""
        for (jobId in ids) {
            // An unknown id aborts the whole batch before any request, carrying that job's id.
            val job = NUploadJob.getUploadJobByID(jobId) ?: throw NUploadException(jobId, 70002, "Can't find job when prepare")
            if (job.uploadUrl.isEmpty()) {
                // Overwritten per job, so the request carries the businessType of the last job
                // needing a URL.
                businessType = job.businessType
                allJobs.add(job)
                // One entry per collected job, in the same order as allJobs: the stored
                // contentType, or a MIME type taken from the file path.
                allJobSuffixes.add(if (job.contentType.isNullOrEmpty()) {
                    FileUtils2.getMimeType(job.path)
                } else {
                    job.contentType!!
                })
                needUpdate = false
            }
        }
        if (needUpdate) {
            return
        }
        val response = try {
            ApiHolder.API.getCosUploadUrls(CosGetUploadUrlsRequest(allJobSuffixes, businessType!!)).execute()
        } catch (e: Throwable) {
            // Batch-wide errors carry -1 rather than a job id.
            throw NUploadException(-1L, 70002, "getUploadUrls failed : ${e.message}")
        }
        if (response == null) {
            AppLog.debug("getUploadUrls()--->>response is null")
            throw NUploadException(-1L, 70002, "getUploadUrls from net response is null")
        } else {
            if (response.isSuccessful) {
                val body = response.body()
                if (body == null || body.urls == null) {
                    throw NUploadException(-1L, 70002, "getUploadUrls failed : response body is null")
                }
                val urls = body.urls
                // URLs are matched to jobs by position, so a count mismatch fails the batch before
                // any job is saved.
                if (urls!!.size != allJobs.size) {
                    throw NUploadException(-1L, 70002, "getUploadUrls failed : response urls size error")
                }
                for ((index, job) in allJobs.withIndex()) {
                    // With ids [5, 6, 7] where job 6 already has a URL, urls[0] goes to job 5 and
                    // urls[1] to job 7.
                    job.uploadUrl = urls[index]
                    job.save()
                }

            } else {
                //结果错误
                val errorCode = response.code()
                val errorMsg = response.errorBody()?.string()

                AppLog.debug("getUploadUrls()--->>errorCode = $errorCode, errorMsg = $errorMsg")
                throw NUploadException(-1L, 70002, "getUploadUrls failed :$errorCode<-->$errorMsg")
            }
        }
    }
}
