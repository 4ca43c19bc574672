/*
 * Holds one PropsAdapter, registered through the inherited f, and passes each click's id, position
 * and name on to propsListener.
 */
package com.lorrenia.recorder.recorderlib.ui.controller

import com.quavarex.lego.d
import com.lorrenia.recorder.recorderlib.ui.adapter.PropsAdapter

class PropsController : d() {
    /**
     * Read at each click, so it can be set later, which is how RecordPropsDialog registers itself.
     * While it is null, clicks are dropped.
     */
    var propsListener: PropsAdapter.OnPropsClickListener? = null

    init {
        f(
            PropsAdapter().apply {
                setListener(object : PropsAdapter.OnPropsClickListener {
                    override fun onPropsClicked(id: Int, position: Int, name: String?) {
                        propsListener?.onPropsClicked(id, position, name)
                    }
                })
            }
        )
    }
}
