/*
 * Checks the first path picked in the album. A missing or empty path, or one without a video
 * track, gets the unsupported-format toast. A video that TrimVideoUtils judges too large goes to
 * PublishJumper, and the same toast appears only if that call returns false. Any other video gets
 * no action here.
 */
package com.quasato.lorrenia.capturelib

import android.app.Activity
import android.os.Bundle
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.photoalbum.PhotoAlbum
import com.lorrenia.photoalbum.callback.ActivityCallback
import com.quasato.lorrenia.capturelib.media.TrimVideoUtils
import com.quasato.lorrenia.capturelib.media.VideoTrackInspector

class CaptureMediaChecker : ActivityCallback {

    override fun dispatch(activity: Activity, extras: Bundle?, vararg objects: Any?) {
        if (extras == null) return
        val mediaList = PhotoAlbum.obtainPathResult(extras)
        val mediaPath: String? = mediaList.getOrNull(0)
        if (mediaPath == null ||
            mediaPath.isEmpty() ||
            !VideoTrackInspector.hasVideoTrack(mediaPath)
        ) {
            ToastUtils.show(R.string.capturelib_not_support_media_format)
        } else if (TrimVideoUtils.isVideoTooLarge(mediaPath)) {
            val canFree = PublishJumper.jumpToPublish(activity, mediaPath)
            if (!canFree) {
                ToastUtils.show(R.string.capturelib_not_support_media_format)
            }
        }
    }
}
