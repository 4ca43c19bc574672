/*
 * Wraps a PropsAdapter created at construction and relays each of its item clicks to the mutable
 * callback, so the listener can be set or replaced later; clicks that arrive while callback is
 * null are dropped.
 */
package com.quasato.lorrenia.capturelib.capture.ui.adapter

import com.quavarex.lego.d
import com.quasato.lorrenia.capturelib.capture.ui.adapter2.PropsAdapter

class PropsPresenter : d() {
    var callback: PropsAdapter.OnPropsClickListener? = null

    init {
        val propsAdapter = PropsAdapter()
        propsAdapter.setListener(object : PropsAdapter.OnPropsClickListener {
            override fun onItemClick(position: Int, type: Int, name: String?) {
                callback?.onItemClick(position, type, name)
            }

        })

        f(propsAdapter)
    }
}
