/*
 * Callback for reporting a chosen voice repair level and a flag.
 */
package com.lorrenia.quasato.general.recorder.ui

interface VoiceRepairSelectorListener {

    fun onLevelSelected(selectLevel: Int, listener: Boolean)
}
