/*
 * Opens a capture screen by deep link, using two Int arguments: the first is the request code and
 * the second picks the link. Index 0, or any unknown index, opens the album link, 1 opens the
 * capture link and 2 opens the video link. The request code also goes into the parameters as a
 * string. If either argument is missing or is not an Int, nothing opens.
 */
package com.quasato.lorrenia.capturelib

import android.app.Activity
import android.os.Bundle
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.photoalbum.callback.ActivityCallback

class GalleryLauncher : ActivityCallback {

    override fun dispatch(activity: Activity, extras: Bundle?, vararg objects: Any?) {
        val requestCode = objects.getOrNull(0)
        val tabIndex = objects.getOrNull(1)
        if (requestCode != null && requestCode is Int &&
            tabIndex != null && tabIndex is Int) {
            val map = mutableMapOf<String, String>()
            map["key_request_code"] = requestCode.toString()
            map["KEY_SOURCENAME"] = "gallery"
            val link = when (tabIndex) {
                0 -> {
                    SmLinks.captureAlbum(false)
                }
                1 -> {
                    SmLinks.capture(false)
                }
                2 -> {
                    SmLinks.captureVideo(false)
                }
                else -> {
                    SmLinks.captureAlbum(false) // Default: photo album
                }
            }
            DeepLinkHandler.openUrlWithParams(activity, link, requestCode, map)
        }
    }
}
