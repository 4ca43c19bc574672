/*
 * Entry point for starting uploads off the main thread and reading job results. Each call turns
 * file infos into job ids through the COS fetcher, then hands an UploadTask to the task executor.
 * That task submits the ids to UploadScheduler and relays every job event to all global listeners
 * and then to the caller's listener. uploadAll adds a TotalProgressListener that sums bytes and
 * counts finished jobs, so one batch listener gets throttled progress and one final result.
 */
package com.lorrenia.quasato.uploader.version2

import android.os.Looper
import com.lorrenia.quasato.uploader.version2.callback.UploadListener
import com.lorrenia.quasato.uploader.version2.callback.UploadProgressCallback
import com.lorrenia.quasato.uploader.version2.cos.CosUploadUrlFetcher as CosUploader
import com.lorrenia.quasato.uploader.version2.executor.TaskExecutor
import com.lorrenia.quasato.uploader.version2.model.FileInfo
import com.lorrenia.quasato.uploader.version2.model.NUploadJob
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

object UploadFacade {

    /**
     * Global listeners get every job's events, whichever call started the job; the copy-on-write
     * list lets events be delivered while listeners are added or removed on other threads.
     */
    private val listeners = CopyOnWriteArrayList<UploadProgressCallback>()
    private val listenersById = androidx.collection.ArrayMap<Long, UploadProgressCallback>()

    /**
     * 不能再主线程调用
     */
    fun upload(fileInfo: FileInfo, listener: UploadProgressCallback?): Long? {
        // Wraps the file in a list and returns the first id from uploadAsync.
        return uploadAsync(listOf(fileInfo), listener)?.get(0)
    }

    /**
     * 任务整体上传时调用
     * 子任务的回调仍然会发生
     */
    fun uploadAll(fileInfos: List<FileInfo>, totalityListener: UploadListener): List<Long> {
        val ids = CopyOnWriteArrayList<Long>()
        // Total bytes are measured once, before uploading; a path with no file adds 0 because
        // File.length returns 0 for it.
        val totalSize = fileInfos.totalSize()
        val currentBytesMap = ConcurrentHashMap<Long, Long>()
        val successCount = AtomicInteger(0)
        val failureCount = AtomicInteger(0)
        val lastNotifyTime = AtomicLong(System.currentTimeMillis())
        if (Looper.myLooper() == Looper.getMainLooper())
            throw RuntimeException("Can't upload file on MainThread Now!!!")
        val list = CosUploader.createJobs(fileInfos)
        ids.addAll(list)
        ids.forEach { currentBytesMap[it] = 0L }
        // The batch listener is the task's own callback, so global listeners still see each job
        // while it aggregates the batch.
        TaskExecutor.execute(UploadTask(list, TotalProgressListener(successCount, failureCount, fileInfos, totalityListener, ids, lastNotifyTime, totalSize, currentBytesMap)))
        return ids
    }

    /**
     * 根据jobId获取任务是否上传成功
     */
    fun isUploadSuccess(id: Long): Boolean {
        return NUploadJob.isUploadSuccess(id)
    }

    /**
     * 根据jobId获取上传成功后的链接
     */
    fun getUploadUrls(ids: List<Long>): List<String>? {
        return NUploadJob.getUploadUrlsByID(ids)
    }

    /**
     * 根据jobId获取上传成功后的链接
     */
    fun getUploadUrl(id: Long): String? {
        return NUploadJob.getUploadJobUrlById(id)
    }

    fun addListener(listener: UploadProgressCallback) {
        // A listener already registered is not added again, so it is not notified twice per event.
        if (!listeners.contains(listener))
            listeners.add(listener)
    }

    fun removeListener(listener: UploadProgressCallback) {
        listeners.remove(listener)
    }

    fun uploadAsync(fileInfos: List<FileInfo>, listener: UploadProgressCallback?): List<Long> {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw RuntimeException("Can't upload file on MainThread Now!!!")
        val ids = CosUploader.createJobs(fileInfos)
        TaskExecutor.execute(UploadTask(ids, listener))
        return ids
    }

    /**
     * Runs UploadScheduler.submit on an executor thread and relays each job event to global
     * listeners first, then to the optional callback; a scheduler success is relayed as
     * onJobStarted.
     */
    internal class UploadTask constructor(private val ids: List<Long>, private val callback: UploadProgressCallback?) : Runnable {
        override fun run() {
            UploadScheduler.submit(ids, object : UploadScheduler.UploadCallback {
                override fun onSuccess(jobId: Long) {
                    listeners.forEach {
                        it.onJobStarted(jobId)
                    }
                    callback?.onJobStarted(jobId)
                }

                override fun onFailure(jobId: Long, code: Int, message: String) {
                    listeners.forEach {
                        it.onJobFailed(jobId, code, message)
                    }
                    callback?.onJobFailed(jobId, code, message)
                }

                override fun onProgress(jobId: Long, uploaded: Long, total: Long) {
                    listeners.forEach {
                        it.onJobProgress(jobId, uploaded, total)
                    }
                    callback?.onJobProgress(jobId, uploaded, total)
                }
            })
        }
    }

    private class TotalProgressListener constructor(
        private val successCount: AtomicInteger,
        private val failureCount: AtomicInteger,
        private val fileInfos: List<FileInfo>,
        private val totalityListener: UploadListener,
        private val ids: MutableList<Long>,
        private val lastNotifyTime: AtomicLong,
        private val totalSize: Long,
        private val currentBytesMap: ConcurrentHashMap<Long, Long>
    ) : UploadProgressCallback {

        /**
         * Counts a success. When successes plus failures reach the file count, the batch succeeds
         * only if every file did; e.g. 3 files with 2 successes and 1 failure end in onJobsFailed.
         */
        override fun onJobStarted(id: Long) {
            if (isAllDone(successCount.addAndGet(1), failureCount.get(), fileInfos.size)) {
                if (successCount.get() == fileInfos.size) {
                    totalityListener.onJobsSucceeded(ids)
                } else {
                    totalityListener.onJobsFailed(ids)
                }
            }
        }

        override fun onJobFailed(id: Long, code: Int, message: String) {
            // A failure can only close the batch as failed, when it is the last outstanding job.
            if (isAllDone(successCount.get(), failureCount.addAndGet(1), fileInfos.size)) {
                totalityListener.onJobsFailed(ids)
            }
        }

        /**
         * Only reports coming more than 50 ms after the last notice reach the batch listener; the
         * ones in between are dropped.
         */
        override fun onJobProgress(id: Long, uploaded: Long, total: Long) {
            val current = updateBytes(id, uploaded)
            if (System.currentTimeMillis() - lastNotifyTime.get() > 50) {
                totalityListener.onJobsProgress(ids, current, totalSize)
                lastNotifyTime.set(System.currentTimeMillis())
            }
        }

        /**
         * Stores the job's latest byte count and returns the sum over all jobs; e.g. files of 100
         * and 300 bytes give totalSize 400, and reports of 50 and 120 give 170 of 400.
         */
        private fun updateBytes(id: Long, uploaded: Long): Long {
            currentBytesMap[id] = uploaded
            return currentBytesMap.values.sum()
        }

        private fun isAllDone(success: Int, failed: Int, total: Int): Boolean {
            return success + failed == total
        }
    }

    private fun List<FileInfo>.totalSize(): Long {
        var size = 0L
        for (info in this) {
            size += File(info.path).length()
        }
        return size
    }
}
