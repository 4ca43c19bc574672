/*
 * Declares the playback, state and surface operations a guide presenter offers its GuideVideoView,
 * which getViewClass names as the view type; openVideo's autoPlay default of false applies to
 * every override.
 */
package com.lorrenia.quasato.guide.newuser

import android.view.Surface

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.quasato.general.bean.Recordings

abstract class BaseGuidePresenter : BasePresenter<GuideVideoView>() {
    override fun getViewClass(): Class<*> = GuideVideoView::class.java

    abstract fun openVideo(recordings: Recordings?, autoPlay: Boolean = false)

    abstract fun isPlaying(): Boolean

    abstract fun isError(): Boolean

    abstract fun isIdle(): Boolean

    abstract fun startPlayback()

    abstract fun pausePlayback()

    abstract fun attachSurface(surface: Surface)

    abstract fun setSurface(surface: Surface)

    abstract fun releaseSurface(surface: Surface?)
}
