/*
 * Wraps a SuggestNameAdapter and passes each tapped suggested name to listener, which is read when
 * the tap happens; while it is null, the tap goes unreported.
 */
package com.lorrenia.quasato.user.guide

import com.quavarex.lego.d
import com.lorrenia.quasato.user.adapter.SuggestNameAdapter

class NameGuideItem : d() {
    interface NameListener {
        fun onNameChanged(name: String)
    }

    init {
        val adapter = SuggestNameAdapter()
        adapter.listener = object : SuggestNameAdapter.NameClickListener {
            override fun onNameClick(name: String) {
                listener?.onNameChanged(name)
            }

        }
        f(adapter)
    }

    @JvmField
    var listener: NameListener? = null
}
