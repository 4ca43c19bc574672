/*
 * Rejects videos whose duration lies outside a fixed window of 5000 to 600000, and names the
 * broken bound in the error text. Items this filter does not cover return null.
 */
package com.lorrenia.photoalbum.filter

import android.content.Context
import com.lorrenia.photoalbum.MimeType
import com.lorrenia.photoalbum.R
import com.lorrenia.photoalbum.internal.entity.IncapableCause
import com.lorrenia.photoalbum.internal.entity.MediaItem

class DurationFilter : Filter() {

    private val minTime = 5000L
    private val maxDuration = 600000L

    override fun getSupportedTypes(): Set<MimeType> {
        return MimeType.ofVideo()
    }

    override fun filter(context: Context, item: MediaItem): IncapableCause? {
        if (!isAcceptable(context, item)) {
            return null
        }

        if (item.duration < minTime) {
            // The message shows the bound divided by 1000, which is 5 here; the upper message
            // below divides by 60000, giving 10.
            val causeTips = context.getString(R.string.error_time_short_of_limit, (minTime / 1000).toString())
            return IncapableCause(0, causeTips)
        } else if (item.duration > maxDuration) {
            val causeTips = context.getString(R.string.error_time_over_limit, (maxDuration / 60000).toString())
            return IncapableCause(0, causeTips)
        }

        return null
    }
}
