/*
 * Adds fixed spacing around RecyclerView items, either every item or only the first. It also pads
 * the RecyclerView itself by the same amounts.
 */
package com.lorrenia.common.view.spacing

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class SpacingDecoration(private val left: Int, private val top: Int, private val right: Int, private val bottom: Int) : RecyclerView.ItemDecoration() {

    /**
     * Each side gets half the space, using integer division. For example, 20 gives 10 per side and
     * 15 gives 7.
     */
    constructor(space: Int) : this(space / 2, space / 2, space / 2, space / 2)

    private var firstItemOnly = false

    /**
     * Gaps between items add up. A bottom of 10 plus the next item's top of 10 leaves 20 between
     * them.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val index = parent.getChildAdapterPosition(view)
        if (firstItemOnly) {
            if (index == 0) {
                applyPadding(parent, outRect)
            }
        } else {
            applyPadding(parent, outRect)
        }
    }

    /**
     * Padding is reapplied to the parent for every item offset. clipToPadding = false lets items
     * scroll through the padded border.
     */
    protected fun applyPadding(parent: RecyclerView, outRect: Rect) {
        parent.setPadding(left, top, right, bottom)
        parent.clipToPadding = false
        outRect.set(left, top, right, bottom)
    }
}
