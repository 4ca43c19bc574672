/*
 * Adds vertical spacing around each seat item in a RecyclerView.
 */
package com.lorrenia.ktvlib.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ResourceUtils

/**
 * ktv麦位 ItemDecoration.
 */
class SeatItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The default implementation zeroes all four offsets, so left and right stay 0.
        super.getItemOffsets(outRect, view, parent, state)

        // Each item gets 8dp above and below, so two adjacent items end up 16dp apart.
        outRect.bottom = ResourceUtils.dpToPx(8)
        outRect.top = ResourceUtils.dpToPx(8)
    }
}
