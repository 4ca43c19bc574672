/*
 * Runs upload jobs in batches. submit marks every id as state 1, hands COS-type ids to the COS
 * creator, then builds one work per job through UploaderFactory and queues it, keeping its Future
 * by id. Each work reports through a JobUploadCallback that drops the Future, records state 3 or 4
 * and forwards the event. Any NUploadException fails the whole batch.
 */
package com.lorrenia.quasato.uploader.version2

import com.lorrenia.framework.utils.AppLog
import com.lorrenia.quasato.uploader.UploaderFactory
import com.lorrenia.quasato.uploader.version2.callback.UploadJobTask
import com.lorrenia.quasato.uploader.version2.exception.NUploadException
import com.lorrenia.quasato.uploader.version2.model.NUploadJob
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object UploadScheduler {

    /**
     * The queue is unbounded, so submit never blocks waiting for room.
     */
    private val executor: ThreadPoolExecutor = ThreadPoolExecutor(1, 3, 60, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>())
    /**
     * Futures by job id, kept until the job finishes so a failed batch can cancel work it already
     * queued.
     */
    private val futures = ConcurrentHashMap<Long, Future<*>>()

    fun submit(ids: List<Long>, callback: UploadCallback) {
        try {
            prepareJobs(ids)
            startUploads(ids, callback)
        } catch (e: NUploadException) {
            // Any NUploadException marks every id in the batch as state 4, cancels work already
            // queued for it and reports a failure for each.
            NUploadJob.setJobsState(ids, 4)
            for (id in ids) {
                futures.remove(id)?.cancel(true)
                callback.onFailure(id, e.errorCode, e.errorMsg.orEmpty())
            }
        }
    }

    @Throws(NUploadException::class)
    private fun startUploads(ids: List<Long>, callback: UploadCallback) {
        for (id in ids) {
            val job = NUploadJob.getUploadJobByID(id)
            // A missing job aborts the loop; submit then cancels the ids queued before it.
            job ?: throw NUploadException(id, 90000, "Can't find " + id + " job when submit")

            val work = UploaderFactory.create(job, JobUploadCallback(id, callback))
            work ?: throw NUploadException(id, 90000, "Create UploadWork failed, id: " + id)
            val future: Future<*> = executor.submit(work)
            futures[id] = future
        }
    }

    @Throws(NUploadException::class)
    private fun prepareJobs(ids: List<Long>) {
        NUploadJob.setJobsState(ids, 1)

        val idsUsedCos: MutableList<Long> = ArrayList()
        for (id in ids) {

            val job = NUploadJob.getUploadJobByID(id)
            // Missing jobs are skipped here; startUploads then fails the batch for them.
            if (job != null && job.uploadType == 1) {
                idsUsedCos.add(id)
            }
        }

        // hand the COS jobs (possibly none) over to the COS creator
        val cosCreator = CosCreatorProvider.getCosCreator(1)
        // A null creator fails the batch with code 70002 and no job id.
        cosCreator ?: throw NUploadException(null, 70002, "getCosCreatorFailed!!!")
        cosCreator.onIds(idsUsedCos)
    }

    private class JobUploadCallback internal constructor(private val jobId: Long, private val callback: UploadCallback) : UploadJobTask.TaskCallback {

        override fun onJobStarted(id: Long) {
            AppLog.debug("$id upload success")
            // Removes by the id given at construction, while the state is set for the id the work
            // reports.
            futures.remove(jobId)
            NUploadJob.setJobsState(listOf(id), 3)
            callback.onSuccess(id)
        }

        override fun onJobFailed(id: Long, code: Int, message: String) {
            AppLog.debug("$id upload failed")
            futures.remove(jobId)
            NUploadJob.setJobsState(listOf(id), 4)
            callback.onFailure(id, code, message)
        }

        override fun onJobProgress(id: Long, uploaded: Long, total: Long) {
            // Percent uses integer division, e.g. 250 of 1000 gives 25; a total of 0 logs 0.
            AppLog.debug("$id progress: ${if (total > 0) 100 * uploaded / total else 0} <---> $uploaded <---> $total")
            callback.onProgress(id, uploaded, total)
        }
    }

    interface UploadCallback {
        fun onSuccess(jobId: Long)
        fun onFailure(jobId: Long, code: Int, message: String)
        fun onProgress(jobId: Long, uploaded: Long, total: Long)
    }
}
