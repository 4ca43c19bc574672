/*
 * Abstract presenter contract for the mix-record screen, bound to MixRecordCallback views:
 * subclasses filter the mode names, keep the current index and supply the audio-video controller,
 * whose getter may throw SMAudioException.
 */
package com.lorrenia.quasato.mixrecord

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.quasato.audio.exception.SMAudioException
import com.lorrenia.quasato.controller.AudioVideoController

abstract class MixRecordPresenter : BasePresenter<MixRecordCallback>() {

    override fun getViewClass(): Class<*> = MixRecordCallback::class.java

    abstract fun loadModes(modes: Array<out String>?, index: Int?)

    abstract fun isModeSupported(mode: Int): Boolean

    abstract fun selectMode(mode: Int)

    abstract fun setCurrentIndex(index: Int)

    abstract fun getCurrentIndex(): Int

    @Throws(SMAudioException::class)
    abstract fun getController(): AudioVideoController?
}
