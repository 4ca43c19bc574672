/*
 * Handles a photo album result by opening CaptureEditActivity with a CaptureInfo that holds the
 * picked paths. If the extras already carry a CaptureInfo, it is reused; otherwise a new one is
 * built on MediaUtils.createCaptureDir(). When neither paths nor a CaptureInfo came back, a toast
 * is shown instead.
 */
package com.quasato.lorrenia.capturelib

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.media.MediaUtils
import com.quasato.lorrenia.capturelib.previewandedit.ui.CaptureEditActivity
import com.lorrenia.baserecord.model.EditPictureItemInfo
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.photoalbum.PhotoAlbum
import com.lorrenia.photoalbum.callback.ActivityCallback

class CaptureEditLauncher : ActivityCallback {

    override fun dispatch(activity: Activity, extras: Bundle?, vararg objects: Any?) {
        // Without extras there is nothing to read, so neither a toast nor a screen appears.
        if (extras == null) return
        val mediaList = PhotoAlbum.obtainPathResult(extras)
        var captureInfo: CaptureInfo? = extras.getParcelable<CaptureInfo>("key_result_picture_item")
        if (CollectionUtils.isNullOrEmpty(mediaList) && captureInfo == null) {
            ToastUtils.show(R.string.capturelib_not_support_media_format)
        } else {
            if (captureInfo == null) {
                captureInfo = CaptureInfo(MediaUtils.createCaptureDir(), 2, 2)
            }
            // Picked paths are appended after any pictures the reused CaptureInfo already holds,
            // each with a null second field.
            mediaList?.forEach { path ->
                captureInfo.pictureInfo.pictureList.add(EditPictureItemInfo(path, null))
            }
            val intent = Intent(activity, CaptureEditActivity::class.java)
            intent.putExtra("extra_capture_info", captureInfo)
            activity.startActivity(intent)
        }
    }
}
