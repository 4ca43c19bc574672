package com.lorrenia.live.widget.video

import android.content.Context
import android.opengl.GLSurfaceView
import com.google.android.exoplayer2.n
import com.lorrenia.live.widget.video.egl.EglConfigChooser
import com.lorrenia.live.widget.video.filter.FilterBase

/**
 * Shows the player's mp4 frames through a GL filter.
 */
class Mp4View(context: Context) : GLSurfaceView(context) {

    private val renderer = VideoRenderer(this)

    init {
        setEGLContextClientVersion(2)
        setEGLConfigChooser(EglConfigChooser())
        setRenderer(renderer)
        renderMode = RENDERMODE_WHEN_DIRTY
    }

    fun setPlayer(player: n?) {
        renderer.setPlayer(player)
    }

    fun setGlFilter(filter: FilterBase) {
        renderer.setFilter(filter)
    }

    fun start() {
        onResume()
    }

    fun release() {
        renderer.release()
        onPause()
    }
}
