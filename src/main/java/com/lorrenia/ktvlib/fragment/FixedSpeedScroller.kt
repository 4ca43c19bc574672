/*
 * Smooth scroller whose timing ignores distance: each scroll is timed at 80 ms, whatever the pixel
 * count.
 */
package com.lorrenia.ktvlib.fragment

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class FixedSpeedScroller(context: Context) : LinearSmoothScroller(context) {
    override fun calculateTimeForScrolling(displayPixels: Int): Int {
        return 80
    }
}
