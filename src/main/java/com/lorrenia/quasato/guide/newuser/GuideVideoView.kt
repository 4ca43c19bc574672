/*
 * Receives the mapped player state with a forced flag, plus periodic duration and position values.
 */
package com.lorrenia.quasato.guide.newuser

import com.lorrenia.framework.base.mvp.Viewer

interface GuideVideoView : Viewer {
    fun onStateChanged(state: Int, forced: Boolean)
    fun onProgressUpdate(isMuted: Boolean, duration: Int, progressPosition: Int): Any

    companion object GuideViewCompanion
}
