package com.lorrenia.common.view

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A horizontal row whose first child always shows and whose other children (the content) expand
 * out beside it or collapse away, animated. While the row is being dragged it changes without
 * animation.
 */
class HorizontalExpandableLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var isContentVisible = true
        private set

    private val transition = LayoutTransition()

    init {
        orientation = HORIZONTAL
        layoutTransition = transition
    }

    fun setDragging(dragging: Boolean) {
        layoutTransition = if (dragging) null else transition
    }

    fun expand() = showContent(true)

    fun collapse() = showContent(false)

    private fun showContent(visible: Boolean) {
        isContentVisible = visible
        for (i in 1 until childCount) {
            getChildAt(i).visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
