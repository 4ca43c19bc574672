/*
 * Base task whose run marks its job STATE_UPLOADING in the database before calling execute, so a
 * failed state write throws and skips execute.
 */
package com.lorrenia.quasato.uploader.version2.callback

import com.lorrenia.quasato.uploader.version2.model.NUploadJob

abstract class UploadTask(job: NUploadJob, callback: UploadJobTask.TaskCallback) : UploadJobTask {

    override fun run() {
        NUploadJob.setJobsState(listOf(job.id), NUploadJob.STATE_UPLOADING)
        execute()
    }
}
