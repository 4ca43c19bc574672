package com.lorrenia.common.view.spacing

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a drawable after each item of a linear list: below it in a vertical list (orientation 1),
 * right of it in a horizontal one (0). With showLastDivider off the last item has none.
 */
class DividerDecoration(private val orientation: Int, private val divider: Drawable?) : RecyclerView.ItemDecoration() {

    var showLastDivider = true

    /** Also draws a divider before the first item. */
    var drawFirst = false

    private fun hasDivider(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        if (divider == null || position == RecyclerView.NO_POSITION) {
            return false
        }
        return showLastDivider || position < (parent.adapter?.itemCount ?: 0) - 1
    }

    private fun isFirst(parent: RecyclerView, view: View): Boolean = drawFirst && parent.getChildAdapterPosition(view) == 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!hasDivider(parent, view)) {
            outRect.setEmpty()
        } else if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, if (isFirst(parent, view)) divider!!.intrinsicHeight else 0, 0, divider!!.intrinsicHeight)
        } else {
            outRect.set(if (isFirst(parent, view)) divider!!.intrinsicWidth else 0, 0, divider!!.intrinsicWidth, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent, child)) {
                continue
            }
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (isFirst(parent, child)) {
                if (orientation == RecyclerView.VERTICAL) {
                    val bottom = child.top - params.topMargin + child.translationY.toInt()
                    drawable.setBounds(parent.paddingLeft, bottom - drawable.intrinsicHeight, parent.width - parent.paddingRight, bottom)
                } else {
                    val right = child.left - params.leftMargin + child.translationX.toInt()
                    drawable.setBounds(right - drawable.intrinsicWidth, parent.paddingTop, right, parent.height - parent.paddingBottom)
                }
                drawable.draw(c)
            }
            if (orientation == RecyclerView.VERTICAL) {
                val top = child.bottom + params.bottomMargin + child.translationY.toInt()
                drawable.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + drawable.intrinsicHeight)
            } else {
                val left = child.right + params.rightMargin + child.translationX.toInt()
                drawable.setBounds(left, parent.paddingTop, left + drawable.intrinsicWidth, parent.height - parent.paddingBottom)
            }
            drawable.draw(c)
        }
    }
}
