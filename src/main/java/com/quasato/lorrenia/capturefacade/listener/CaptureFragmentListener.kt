/*
 * Declares three callbacks through which a capture fragment reports that capture started, stopped,
 * or changed a boolean state.
 */
package com.quasato.lorrenia.capturefacade.listener

interface CaptureFragmentListener {

    fun onCaptureStart()
    fun onCaptureStop()
    fun onCaptureStateChanged(state: Boolean)

}
