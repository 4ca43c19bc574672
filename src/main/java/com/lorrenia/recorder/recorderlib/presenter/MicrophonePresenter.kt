/*
 * Declares the microphone presenter contract, bound to MicrophoneView through getViewClass;
 * subclasses supply the current microphone, selection and checking.
 */
package com.lorrenia.recorder.recorderlib.presenter

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.recorderinterfacelib.bean.MicrophoneItemModel

abstract class MicrophonePresenter: BasePresenter<MicrophoneView>() {
    override fun getViewClass(): Class<*> {
        return MicrophoneView::class.java
    }

    abstract fun getCurrentMicrophoneId(): String?

    abstract fun getCurrentMicrophone(): MicrophoneItemModel?

    abstract fun selectMicrophone(micId: String)

    abstract fun checkMicrophone(selectedMic: String)
}
