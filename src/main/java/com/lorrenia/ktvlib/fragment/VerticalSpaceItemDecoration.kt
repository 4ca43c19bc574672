/*
 * Item decoration that gives every item with an adapter position the same space above and below,
 * and none at the sides.
 */
package com.lorrenia.ktvlib.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VerticalSpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Views with no adapter position keep the zero offsets set by the superclass.
        if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION)
            return
        // With space 8, two neighbouring items end up 16 pixels apart.
        outRect.set(0, space, 0, space)
    }
}
