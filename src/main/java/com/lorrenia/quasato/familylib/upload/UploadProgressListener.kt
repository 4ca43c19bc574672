/*
 * Bridges upload job callbacks to the model. Success or failure counts down the latch that
 * uploadFiles waits on, and failure also marks the model failed. Progress updates the percentage
 * and notifies the listener.
 */
package com.lorrenia.quasato.familylib.upload

import com.lorrenia.quasato.familylib.model.FamilyAlbumPhotoUploadModel
import com.lorrenia.quasato.uploader.version2.callback.UploadListener
import java.util.concurrent.CountDownLatch

/**
 * 上传进度监听
 */
class UploadProgressListener(private val latch: CountDownLatch, private val model: FamilyAlbumPhotoUploadModel) : UploadListener {

    override fun onJobsSucceeded(ids: List<Long>) {
        latch.countDown()
    }

    override fun onJobsFailed(ids: List<Long>) {
        model.state = 3
        latch.countDown()
    }

    override fun onJobsProgress(ids: List<Long>, progress: Long, total: Long) {
        // 50 of 100 gives (0.5 - 0.01) * 100 = 49, and 100 of 100 gives 99, so this never reports
        // 100; UploadResponseCallback sets that on success.
        model.progress = ((progress.toFloat() / total.toFloat() - 0.01f) * 100f).toInt()
        FamilyPhotoUploader.listener?.onUpdate(model)
    }
}
