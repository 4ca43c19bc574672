/*
 * Registers an upload job with the server and splits its file into slice records. registerJob does
 * its work lazily inside an Observable: it checks the file's length and MD5 and calls
 * UploadApi.register with a 307200-byte slice size. It then stores the returned id and the length
 * on the job and replaces the job's stored slices with newly built ones, which it emits. Any
 * UploadException or API error reaches the subscriber through onError, not the caller.
 */
package com.lorrenia.quasato.uploader

import com.raizlabs.android.dbflow.config.FlowManager
import com.lorrenia.quasato.uploader.utils.Transactions.DeleteSliceJobs
import com.lorrenia.quasato.uploader.utils.Transactions.InsertSliceJobs
import com.lorrenia.quasato.uploader.utils.UploadUtils
import com.lorrenia.quasato.uploader.exception.UploadException
import com.lorrenia.quasato.uploader.api.UploadApi
import com.lorrenia.quasato.uploader.model.SliceJob
import com.lorrenia.quasato.uploader.model.UploadJob
import io.reactivex.Observable
import java.io.File
import java.util.concurrent.Callable
import kotlin.math.ceil

class RegisterJobTask(val requests: UploadApi) {
    private val TAG = RegisterJobTask::class.java.simpleName

    /**
     * Nothing runs until subscription, and every step runs on the thread that subscribes.
     */
    fun registerJob(job: UploadJob): Observable<List<SliceJob>> {
        return Observable.fromCallable(Callable<List<SliceJob>> {
            val fileSize = UploadUtils.fileLength(job.filePath)
            if (fileSize <= 0) {
                throw UploadException(job.uploadID, 60001, "FileNotFoundException")
            }
            val md5 = UploadUtils.fileMd5(File(job.filePath))
            if (md5.isNullOrEmpty()) {
                throw UploadException(job.uploadID, 60002, "File${job.filePath} MD5 fail")
            }
            val uploadId = requests.register(job.fileSig, job.targetPath,
                    fileSize, 307200L, md5)
            // These fields must be set and saved before slices are built, because createSliceJobs
            // copies fileLength, uploadID and the job id from this job.
            job.fileLength = fileSize
            job.uploadID = uploadId
            job.save()
            // Old slices for this job id are removed first, so registering again does not leave
            // earlier slice rows beside the new ones.
            deleteSliceJobs(job)
            val sliceJobs = createSliceJobs(job)
            if (sliceJobs.isEmpty()) {
                throw UploadException(job.uploadID, 70001, "create slice fail")
            }
            FlowManager.c(SliceJob::class.java).c(InsertSliceJobs(sliceJobs))
            sliceJobs
        })
    }

    private fun deleteSliceJobs(job: UploadJob) {
        val sliceJobs = SliceJob.getByUploadJobID(job.id)
        FlowManager.c(SliceJob::class.java).c(DeleteSliceJobs(sliceJobs))
    }

    // splits the file into slices of 307200 bytes, the last one holding the rest
    private fun createSliceJobs(job: UploadJob): List<SliceJob> {
        // A 700000-byte file gives ceil(2.28) = 3 slices at offsets 0, 307200 and 614400; the
        // third end, 921600, passes the length, so that slice's length is 700000 - 614400 = 85600.
        // A length of exactly 614400 gives 2 full slices, since an offset equal to the length
        // takes the else branch.
        val sliceCount = ceil(job.fileLength / 307200L.toDouble()).toInt()
        var offset = 0L
        val jobs =
                Array(sliceCount) {
                    val dataJob = SliceJob()
                    dataJob.uploadJobID = job.id
                    dataJob.state = 0
                    dataJob.uploadID = job.uploadID
                    dataJob.filePath = job.filePath
                    dataJob.targetPath = job.targetPath
                    dataJob.offsetPosition = offset
                    offset += 307200L
                    if (offset > job.fileLength) {
                        dataJob.length = job.fileLength - dataJob.offsetPosition
                    } else {
                        dataJob.length = 307200L
                    }
                    dataJob
                }
        return jobs.toList()
    }
}
