/*
 * Holds a Glide option for a requested URL width, default -1, kept only in the memory cache key,
 * and splits the screen width into column widths.
 */
package com.lorrenia.glidesdk.custom.options

import android.content.Context
import com.bumptech.glide.load.Option

object UrlWidthOptions {

    // requested url width, defaults to -1
    val urlWidthOption: Option<Int> = Option.memory("com.lorrenia.glidesdk.custom.options.UrlWidth", -1)

    /**
     * get column width with #columnNumber
     */
    fun getColumnWidth(context: Context, columnNumber: Int): Int {
        val resources = context.resources
        // The divisor is 3 for 3 columns or more than 4, else 2: on a 1080 px screen, 3 or 5
        // columns give 360 and 4 gives 540.
        return resources.displayMetrics.widthPixels / if (columnNumber > 4 || columnNumber == 3) 3 else 2
    }

}
