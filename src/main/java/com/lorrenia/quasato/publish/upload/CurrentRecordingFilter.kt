/*
 * Predicate that matches the recording currently being uploaded by AutoUploadManager.
 */
package com.lorrenia.quasato.publish.upload

import com.lorrenia.quasato.MyRecordings

internal object CurrentRecordingFilter : (MyRecordings) -> Boolean {

    override fun invoke(recordings: MyRecordings): Boolean {
        return recordings.id == AutoUploadManager.currentId
    }

}
