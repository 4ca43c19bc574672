/*
 * Holds one RepairSentenceAdapter, registered through the inherited f, and passes each chosen
 * level and effect flag on to toggleListener.
 */
package com.lorrenia.recorder.recorderlib.ui.controller

import com.quavarex.lego.d
import com.lorrenia.recorder.recorderlib.ui.adapter.RepairSentenceAdapter

class ToggleController : d() {

    /**
     * Read at each selection, so it can be assigned after construction; while it is null,
     * selections are lost.
     */
    var toggleListener: RepairSentenceAdapter.OnRepairSentenceSelectListener? = null

    init {
        f(
            RepairSentenceAdapter().apply {
                setListener(object : RepairSentenceAdapter.OnRepairSentenceSelectListener {
                    override fun onRepairSentenceSelected(level: Int, checkWithEffect: Boolean) {
                        toggleListener?.onRepairSentenceSelected(level, checkWithEffect)
                    }
                })

            }
        )
    }
}
