/*
 * Builds one MicrophoneAdapter, passes it to the inherited f at construction and relays its taps
 * to listener, which is read on each tap so it may be set afterwards.
 */
package com.lorrenia.quasato.general.recorder.ui.controller

import com.quavarex.lego.d
import com.lorrenia.quasato.general.recorder.ui.adapter.MicrophoneAdapter

class MicrophoneController : d() {

    var listener: MicrophoneAdapter.OnItemClickListener? = null

    init {
        f(MicrophoneAdapter().apply {
            clickListener = object: MicrophoneAdapter.OnItemClickListener {
                override fun onSelected(id: String) {
                    listener?.onSelected(id)
                }
            }
        })
    }
}
