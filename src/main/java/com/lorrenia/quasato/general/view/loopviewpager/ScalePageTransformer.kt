/*
 * Shrinks pages as they move away from the centre. A page at position 0 keeps full size, and one
 * at or beyond ±1 is scaled to the 0.9 minimum.
 */
package com.lorrenia.quasato.general.view.loopviewpager

import android.os.Build
import android.view.View
import androidx.viewpager.widget.ViewPager

class ScalePageTransformer : ViewPager.PageTransformer {
    private var mMinScale = 0.9f

    override fun transformPage(view: View, position: Float) {
        val clampedPosition = when {
            position < -1 -> -1f
            position > 1 -> 1f
            else -> position
        }

        // Closeness to the centre: position 0.5 or -0.5 gives 0.5, so the scale is 0.95.
        val scaleFactor = if (clampedPosition < 0) 1 + clampedPosition else 1 - clampedPosition
        val scale = mMinScale + scaleFactor * ((1 - mMinScale) / 1)

        view.scaleX = scale
        view.scaleY = scale

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //4.4 以下的跟随父级布局进行刷新
            view.parent.requestLayout()
        }
    }
}
