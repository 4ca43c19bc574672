/*
 * Holds one MicrophoneAdapter, registered through the inherited f, and passes each microphone
 * choice on to modelListener.
 */
package com.lorrenia.recorder.recorderlib.ui.controller

import com.quavarex.lego.d
import com.lorrenia.recorder.recorderlib.ui.adapter.MicrophoneAdapter

class ModelController : d() {

    /**
     * Read at each selection, so it can be set after construction; while it is null, selections
     * are dropped.
     */
    var modelListener: MicrophoneAdapter.OnMicrophoneSelectListener? = null

    init {
        f(
            MicrophoneAdapter().apply {
                setListener(object : MicrophoneAdapter.OnMicrophoneSelectListener {
                    override fun onMicrophoneSelected(model: String) {
                        modelListener?.onMicrophoneSelected(model)
                    }
                })
            }
        )
    }
}
