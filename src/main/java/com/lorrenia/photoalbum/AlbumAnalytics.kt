/*
 * Sends one click event for a media item to both the framework EventLogger and Firebase Analytics.
 * It builds the same keys for each sink from whichever item fields are set.
 */
package com.lorrenia.photoalbum

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.photoalbum.internal.entity.MediaItem

object AlbumAnalytics {
    fun trackClick(context: Context, item: MediaItem) {
        // An exception thrown while building or sending either event is swallowed, so it never
        // reaches the caller.
        try {
            val params: Map<String, Any> = HashMap()
            val fbParam = Bundle()
            if (!item.mimeType.isNullOrEmpty()) {
                (params as HashMap)["mimeType"] = item.mimeType
                fbParam.putString("mimeType", item.mimeType)
            }
            if (!item.path.isNullOrEmpty()) {
                (params as HashMap)["path"] = item.path
                fbParam.putString("path", item.path)
            }
            // Zero or negative values are left out. For example, an image with duration 0 sends no
            // duration key.
            if (item.size > 0) {
                (params as HashMap)["size"] = item.size
                fbParam.putLong("size", item.size)
            }
            if (item.duration > 0) {
                (params as HashMap)["duration"] = item.duration
                fbParam.putLong("duration", item.duration)
            }
            EventLogger.getInstance().logEvent("tmp_album", "click", null, null, params)
            FirebaseAnalytics.getInstance(context).logEvent("tmp_album_click", fbParam)
        } catch (e: Exception) {
            // Analytics failures are ignored.
        }
    }
}
