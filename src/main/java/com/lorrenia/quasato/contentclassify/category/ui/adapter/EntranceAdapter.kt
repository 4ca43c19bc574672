/*
 * Wraps a single CreateEntranceAdapter, built with the same isHorizontal flag and handed to the
 * inherited f. Its item taps are relayed to this adapter's own listener, which can therefore be
 * set after construction.
 */
package com.lorrenia.quasato.contentclassify.category.ui.adapter

import com.quavarex.lego.d
import com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter

class EntranceAdapter(private val isHorizontal: Boolean? = false) : d() {

    var listener: CreateEntranceAdapter.OnEntranceClickListener? = null

    init {
        f(CreateEntranceAdapter(isHorizontal).also {
            it.listener = object : CreateEntranceAdapter.OnEntranceClickListener {
                override fun onEntranceClick(model: CreateEntranceAdapter.CreateEntranceModel2) {
                    this@EntranceAdapter.listener?.onEntranceClick(model)
                }
            }
        })
    }
}
