package com.lorrenia.photoalbum.internal.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.lorrenia.photoalbum.internal.view.ImageViewTouch

/**
 * The preview's pager: while a picture is zoomed in, a drag moves the picture instead of turning
 * the page.
 */
class PreviewViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    override fun canScroll(v: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean =
        (v is ImageViewTouch && v.getScale() > 1f) || super.canScroll(v, checkV, dx, x, y)
}
