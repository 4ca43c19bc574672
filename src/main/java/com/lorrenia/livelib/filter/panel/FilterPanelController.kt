/*
 * Wraps a new FilterAdapter so each filter id it reports goes on to this controller's listener,
 * when set, then passes the adapter to f.
 */
package com.lorrenia.livelib.filter.panel

import com.lorrenia.livelib.filter2.FilterAdapter
import com.quavarex.lego.d

/**
 * Controller for Filter panel.
 */
class FilterPanelController : d() {

    var listener: FilterAdapter.OnFilterSelectListener? = null

    init {
        val adapter = FilterAdapter()
        adapter.listener = object : FilterAdapter.OnFilterSelectListener {
            override fun onFilterSelected(filter: Int) {
                listener?.onFilterSelected(filter)
            }
        }
        f(adapter)
    }
}
