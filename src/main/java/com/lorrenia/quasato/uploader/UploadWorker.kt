/*
 * Runs as a background thread that takes slice jobs from a blocking queue and posts each slice
 * over HTTP. Each job is moved through shared lists while it runs: it goes into uploadingQ while
 * in flight, then into completeQ or failedQ. The dispatcher is told through addSliceJob on success
 * and removeSliceJob on failure. quit sets a flag and interrupts the thread so that a blocked take
 * returns.
 */
package com.lorrenia.quasato.uploader

import android.os.Process
import android.util.Log
import com.lorrenia.quasato.uploader.exception.HttpException
import com.lorrenia.quasato.uploader.exception.UploadException
import com.lorrenia.quasato.uploader.model.SliceJob
import com.lorrenia.quasato.uploader.api.UploadApi
import com.lorrenia.quasato.uploader.network.SliceRequestBody
import com.lorrenia.quasato.uploader.utils.UploadUtils
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.BlockingQueue

class UploadWorker(private val dispatcher: SliceJobDispatcher,
                   private val requests: UploadApi, private val waitingQ: BlockingQueue<SliceJob>, private val uploadingQ: MutableList<SliceJob>, private val completeQ: MutableList<SliceJob>, private val failedQ: MutableList<SliceJob>) : Thread() {

    private val logTag: String = UploadWorker::class.java.simpleName
    /**
     * Set only by quit; checked at the top of each loop pass and again after any exception.
     */
    private var stopRequested = false

    fun quit() {
        stopRequested = true
        // The interrupt makes a waiting take throw, and the catch in run then sees stopRequested
        // and leaves the loop.
        interrupt()
    }

    override fun run() {
        super.run()
        // Background priority keeps uploads from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
        while (!stopRequested) {
            try {
                val sliceJob = waitingQ.take()
                Log.i(logTag, "[thread${Thread.currentThread()}]take job offset = ${sliceJob.offsetPosition}")
                upload(sliceJob)
                continue
            } catch (e: Exception) {
                Log.e(logTag, "upload exception", e)
                if (stopRequested) {
                    break
                }
            }
        }
    }

    private fun upload(job: SliceJob) {
        // only jobs in state 3 are picked up; 1 marks them as in progress
        if (job.state != 3) return

        // Marked in progress and listed in uploadingQ; the finally block removes it from that list
        // whatever the outcome.
        job.state = 1
        uploadingQ.add(job)

        // The checksum covers only this slice's byte range; a null result means no Checksum header
        // is sent.
        val fingerPrint = UploadUtils.calculateChecksum(File(job.filePath), job.offsetPosition, job.length)

        Log.i(logTag, "start request ${job.offsetPosition}")
        // The headers carry tus resumable-upload fields with this slice's offset and length. The
        // URL is uploadUrl followed directly by uploadID, with no separator added.
        val request = Request.Builder()
            .header("upload-offset", job.offsetPosition.toString())
            .header("Content-Length", job.length.toString())
            .header("Content-Type", "application/offset+octet-stream")
            .header("Tus-Resumable", "1.0.0")
            .header("entity-id", job.fileSig)
            .url(requests.uploadUrl() + job.uploadID)
            .post(SliceRequestBody(job.filePath, job.offsetPosition, job.length))

        if (fingerPrint != null) {
            request.header("Checksum", fingerPrint)
        }

        val r = request.build()

        try {
            // This is a blocking call on this worker thread, passed through
            // FirebasePerfOkHttpClient for network tracing.
            val execute = FirebasePerfOkHttpClient.execute(requests.client().newCall(r))
            // Only 204 counts as success; any other status, 200 included, is thrown as
            // HttpException so it takes the failure path with its code and body text.
            if (execute.code() == 204) {
                // complete
                job.state = 4
                job.error = null
                // Success sets state 4, clears any earlier error, notifies the dispatcher, and
                // only then records the job as complete.
                dispatcher.addSliceJob(job)
                completeQ.add(job)
            } else {
                throw HttpException(execute.code(), execute.body()?.string())
            }
        } catch (e: Exception) {
            // failed
            job.state = 5
            failedQ.add(job)
            // HTTP failures keep the server's status code, while all other exceptions get the
            // fixed code 80001 with the exception message.
            job.error = if (e is HttpException) {
                UploadException(job.uploadID, e.code, e.message)
            } else {
                UploadException(job.uploadID, 80001, e.message)
            }
            dispatcher.removeSliceJob(job)
        } finally {
            uploadingQ.remove(job)

        }
    }

}
