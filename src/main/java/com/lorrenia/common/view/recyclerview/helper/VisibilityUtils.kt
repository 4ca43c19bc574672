/*
 * Finds the span of adapter positions on screen and calls onItemVisible for each item whose
 * component is a VisibleItemComponent, then flushes the exposure log. The extension function does
 * the work and the object only forwards to it for static callers. The two private helpers turn a
 * LinearLayoutManager or StaggeredGridLayoutManager into first and last positions.
 */
package com.lorrenia.common.view.recyclerview.helper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lorrenia.framework.log.LogManager
import kotlin.math.min

/** The same reports, in the form the screens call them. */
object VisibilityUtils {
    @JvmStatic
    fun reportVisibleItems(recyclerView: RecyclerView) = recyclerView.reportVisibleItems()

    @JvmStatic
    fun checkVisibility(recyclerView: RecyclerView) = recyclerView.reportVisibleItems()
}

fun RecyclerView.reportVisibleItems() {
    // The adapter must be a VisibilityLegoAdapter or this cast throws; an adapter with visibility
    // turned off reports nothing.
    val adapter = this.adapter as VisibilityLegoAdapter
    if (!adapter.isVisibilityAware()) return
    val start = findFirstVisiblePosition(this)
    // The loop is inclusive, so clamping to itemCount can still reach one past the data, where
    // getOrNull gives null and the item is skipped; with first 3 and last 7, indexes 3 to 7 are
    // checked.
    val end = min(findLastVisiblePosition(this), adapter.itemCount)
    if (start >= 0 && end >= 0) {
        for (index in start..end) {
            val item = adapter.data.getOrNull(index)
            val component = adapter.findComponentForData(item)
            if (component != null) {
                val visibleComponent = adapter.findComponentForClass(component.javaClass)
                val viewHolder = findViewHolderForAdapterPosition(index)
                if (visibleComponent is VisibleItemComponent && viewHolder != null && item != null) {
                    visibleComponent.onItemVisible(viewHolder, item)
                }
            }
        }
        // Flushes once per pass, and only when both ends were found.
        LogManager.exposureTracker.flushLogs()
    }
}

private fun findFirstVisiblePosition(recyclerView: RecyclerView): Int {
    val layoutManager = recyclerView.layoutManager
    return when (layoutManager) {
        is LinearLayoutManager ->
            layoutManager.findFirstVisibleItemPosition()
        is StaggeredGridLayoutManager -> {
            // There is one position per span and the smallest is the first on screen, e.g. spans
            // at 4 and 3 give 3; an unknown layout manager gives -1, which stops the report.
            layoutManager.findFirstVisibleItemPositions(null).minOrNull() ?: -1
        }
        else -> -1
    }
}

private fun findLastVisiblePosition(recyclerView: RecyclerView): Int {
    val layoutManager = recyclerView.layoutManager
    return when (layoutManager) {
        is LinearLayoutManager ->
            layoutManager.findLastVisibleItemPosition()
        is StaggeredGridLayoutManager -> {
            layoutManager.findLastVisibleItemPositions(null).maxOrNull() ?: -1
        }
        else -> -1
    }
}
