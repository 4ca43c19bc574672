/*
 * Reports the outcome of taking a photo to the controller. On success, it sets the capture info
 * type to 2 and passes the picture path to onVideoPathChanged. On failure, it sends an
 * SMVideoException with code 100999. The s argument is never read.
 */
package com.quasato.lorrenia.capturelib.capture

import android.util.Log
import com.lorrenia.quasato.video.exception.SMVideoException
import com.lorrenia.stvideosdk.core.model.ResultCallback

class TakePhotoCallback internal constructor(private val picturePath: String, private val controller: CaptureController) : ResultCallback {

    override fun onResult(success: Boolean, s: String?) {
        if (success) {
            Log.d(controller.TAG, "takePhoto success, path: $picturePath")
            controller.captureInfo?.type = 2
            controller.callback?.onVideoPathChanged(picturePath)
        } else {
            Log.e(controller.TAG, "takePhoto error")
            controller.callback?.onVideoError(
                SMVideoException(
                    100999,
                    "TakePhoto error."
                )
            )
        }
    }
}
