package com.lorrenia.quasato.general.view.recyclerview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A vertical list that measures to its content, for a list placed inside a page that scrolls;
 * a(false) stops the list scrolling by itself, so the page scrolls it.
 */
class WrappingLinearLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {

    private var scrollEnabled = true

    init {
        isAutoMeasureEnabled = true
    }

    /** Turns the list's own vertical scrolling on or off. */
    fun a(enabled: Boolean) {
        scrollEnabled = enabled
    }

    override fun canScrollVertically(): Boolean = scrollEnabled && super.canScrollVertically()
}
