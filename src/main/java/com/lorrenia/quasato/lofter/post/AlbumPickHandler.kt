/*
 * Handles the photo album picker's result by taking the first picked path and, if it is a usable
 * video, passing it to CaptureFacade for trimming. A toast reports an empty path, a non-video, or
 * a trim that CaptureFacade refuses.
 */
package com.lorrenia.quasato.lofter.post

import android.app.Activity
import android.os.Bundle
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.photoalbum.PhotoAlbum
import com.lorrenia.photoalbum.callback.ActivityCallback
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.UserManager

class AlbumPickHandler : ActivityCallback {
    override fun dispatch(activity: Activity, result: Bundle?, vararg params: Any?) {
        if (result != null) {
            val pathList = PhotoAlbum.obtainPathResult(result)
            val path = pathList.getOrNull(0)
            if (!path.isNullOrEmpty() && CaptureFacade.isVideo(path)) {
                // A video that fails the usability check returns silently, without the toast.
                if (CaptureFacade.isVideoUsable(path)) {
                    // The third argument is true when the current user is a verified celebrity or
                    // a verified organization.
                    if (!CaptureFacade.trimVideo(activity, path,
                                    UserManager.instance.isVerifiedCelebrity() || UserManager.instance.isVerifiedOrganization())) {
                        ToastUtils.showToast(R.string.capturelib_not_support_media_format)
                    }
                }
            } else {
                ToastUtils.showToast(R.string.capturelib_not_support_media_format)
            }
        }
    }
}
