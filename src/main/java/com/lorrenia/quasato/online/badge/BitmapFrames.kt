/*
 * Holds a frame delay and an array of bitmaps, and reports whether the frames exist and are none
 * of them null or recycled.
 */
package com.lorrenia.quasato.online.badge

import android.graphics.Bitmap
import com.lorrenia.framework.utils.extensions.CollectionUtils

class BitmapFrames(@JvmField var delay: Int = 0, @JvmField var bitmaps: Array<Bitmap?>? = null){
    fun areAllValid(): Boolean {
        if (CollectionUtils.isEmpty(bitmaps)) {
            return false
        }

        return bitmaps!!.all { it != null && !it.isRecycled }
    }
}
