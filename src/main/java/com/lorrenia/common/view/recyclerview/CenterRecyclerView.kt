package com.lorrenia.common.view.recyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * A linear list that brings a chosen item to its middle, at once or with a smooth scroll (the
 * props and filter pickers keep the selected item centred).
 */
class CenterRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    fun scrollToCenter(position: Int) {
        val manager = layoutManager as? LinearLayoutManager ?: return
        val horizontal = manager.orientation == HORIZONTAL
        val item = manager.findViewByPosition(position) ?: getChildAt(0)
        val itemSize = item?.let { if (horizontal) it.width else it.height } ?: 0
        val size = if (horizontal) width else height
        manager.scrollToPositionWithOffset(position, (size - itemSize) / 2)
    }

    fun smoothScrollToCenter(position: Int) {
        val manager = layoutManager ?: return
        val scroller = object : LinearSmoothScroller(context) {
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2
            }
        }
        scroller.targetPosition = position
        manager.startSmoothScroll(scroller)
    }
}
