/*
 * Builds a PropsAdapter, passes it to f, and forwards that adapter's row clicks to this
 * controller's listener, which is read at tap time and so can be set after construction.
 */
package com.lorrenia.livelib.props.controller

import com.quavarex.lego.d
import com.lorrenia.livelib.props.adapter.PropsAdapter

class PropsController : d() {

    var listener: PropsAdapter.ItemClickListener? = null

    init {
        f(PropsAdapter().apply {
            listener = object : PropsAdapter.ItemClickListener {
                override fun onItemClick(prodId: Int, pos: Int, name: String?) {
                    this@PropsController.listener?.onItemClick(prodId, pos, name)
                }
            }
        })
    }
}
