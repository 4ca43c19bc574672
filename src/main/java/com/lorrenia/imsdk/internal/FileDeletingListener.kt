/*
 * Upload callback that deletes its file once the upload ends, whether it succeeded or failed;
 * start and progress events are ignored.
 */
package com.lorrenia.imsdk.internal

import com.lorrenia.imsdk.IMSdk
import java.io.File

class FileDeletingListener internal constructor(private val file: File) : IMSdk.UploadCallback {
    override fun onStart() {

    }

    override fun onProgress(current: Long, total: Long) {

    }

    override fun onSuccess(url: String) {
        file.delete()
    }

    override fun onError(reason: Exception) {
        file.delete()
    }
}
