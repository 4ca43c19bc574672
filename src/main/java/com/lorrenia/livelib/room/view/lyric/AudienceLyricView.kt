/*
 * Audience-side lyric display backed by a SwitcherLyricView, with no buttons. New lyrics replace
 * old sentences, and seeks only update the switcher's time.
 */
package com.lorrenia.livelib.room.view.lyric

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.lorrenia.livelib.R
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.general.recorder.ui.lyric.shortvideo.SwitcherLyricView

class AudienceLyricView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseLyricView(context, attrs, defStyleAttr) {

    private lateinit var switcherView: SwitcherLyricView

    init {
        View.inflate(context, R.layout.live_room_lyric_layout_audience, this)
        switcherView = findViewById(R.id.slv_lyric)
    }

    override fun setLyric(lyricInfo: LyricInfo) {
        // Old sentences are cleared first so lines from the previous song do not carry over.
        switcherView.clearSentences()
        switcherView.setLyric(lyricInfo)
    }

    override fun seekTo(timestamp: Long) {
        switcherView.updateTime(timestamp)
    }
    /**
     * The body is empty, so when the panel rewinds, this view only receives the following seekTo.
     */
    override fun clearLyric() {
    }
}
