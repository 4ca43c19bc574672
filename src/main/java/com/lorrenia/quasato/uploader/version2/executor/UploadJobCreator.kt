/*
 * Turns FileInfo entries into saved NUploadJob rows and returns their ids in input order.
 * Subclasses must also supply onIds from IdsCallback.
 */
package com.lorrenia.quasato.uploader.version2.executor

import com.lorrenia.quasato.uploader.version2.callback.IdsCallback
import com.lorrenia.quasato.uploader.version2.exception.NUploadException
import com.lorrenia.quasato.uploader.version2.model.FileInfo
import com.lorrenia.quasato.uploader.version2.model.NUploadJob

abstract class UploadJobCreator : IdsCallback {

    open fun createJobs(fileInfos: List<FileInfo>): List<Long> {
        val ids = mutableListOf<Long>()
        for (info in fileInfos) {
            // A null id builds a new job from the entry's fields, while a set id reuses the stored
            // job and ignores those fields.
            val job = if (info.id == null) {
                NUploadJob().apply {
                    businessType = info.businessType
                    contentType = info.contentType
                    path = info.path
                    uploadType = info.uploadType
                }
            } else {
                NUploadJob.getUploadJobByID(info.id!!)
                    ?: throw NUploadException(info.id, 70001, "${info.id}'s job not exist")
            }
            // Existing jobs are saved again too. On a throw, jobs saved for earlier entries stay
            // in the database: for example, [new file, id 7 missing] saves one job, then throws
            // 70001 for 7.
            if (!job.save()) throw NUploadException(-1, 70001, "Create Upload Job and save to db failed")
            ids.add(job.id)
        }
        return ids
    }
}
