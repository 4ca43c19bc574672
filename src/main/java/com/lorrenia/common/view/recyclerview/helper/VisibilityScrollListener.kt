/*
 * When a scroll comes to rest, reports the list's visible items through
 * RecyclerView.reportVisibleItems; dragging and settling states report nothing.
 */
package com.lorrenia.common.view.recyclerview.helper

import androidx.recyclerview.widget.RecyclerView

open class VisibilityScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.reportVisibleItems()
        }
    }
}
