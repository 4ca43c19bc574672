/*
 * Picks the upload task for an NUploadJob by its uploadType: type 1 gets a CosUploadTask and any
 * other type yields null, so callers must handle a missing task.
 */
package com.lorrenia.quasato.uploader

import com.lorrenia.quasato.uploader.version2.callback.UploadJobTask
import com.lorrenia.quasato.uploader.version2.cos.CosUploadTask
import com.lorrenia.quasato.uploader.version2.model.NUploadJob

object UploaderFactory {

    @JvmStatic
    fun create(job: NUploadJob, callback: UploadJobTask.TaskCallback): UploadJobTask? {
        return when(job.uploadType) {
            1 -> {
                CosUploadTask(job, callback)
            }
            else -> {null}
        }
    }
}
