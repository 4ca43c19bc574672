/*
 * Creates a FilterAdapter, passes it to f, and relays each selected position to this controller's
 * own listener.
 */
package com.lorrenia.baserecord.adapter

import com.quavarex.lego.d
import com.lorrenia.baserecord.filter.FilterAdapter

/**
 * 承载滤镜组件并转发滤镜选择回调
 */
class RecordFilterController : d() {

    var listener: FilterAdapter.OnFilterSelectListener? = null

    init {
        f(FilterAdapter().apply {
            listener = object : FilterAdapter.OnFilterSelectListener {
                override fun onFilterSelected(pos: Int) {
                    // The label points to the controller's listener, which is read on every
                    // callback, so it can be set after construction; without the label the apply
                    // block would resolve to the adapter's own listener.
                    this@RecordFilterController.listener?.onFilterSelected(pos)
                }

            }
        })
    }
}
