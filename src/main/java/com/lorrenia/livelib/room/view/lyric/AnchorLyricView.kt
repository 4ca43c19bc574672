/*
 * Anchor-side lyric display: it inflates a layout holding a RecordLyricView and three buttons
 * (effects, play, close), and forwards each button tap to the inherited listener. The panel drives
 * it through the base-class calls, and the lyric view is reloaded and reset on every new lyric.
 * The play button text follows playback state: start and resume show the pause label, and pause
 * shows the play label. setControlsVisible toggles only the control row, using INVISIBLE so the
 * row keeps its layout space.
 */
package com.lorrenia.livelib.room.view.lyric

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.lorrenia.livelib.R
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.general.recorder.ui.lyric.RecordLyricView

class AnchorLyricView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseLyricView(context, attrs, defStyleAttr), android.view.View.OnClickListener {

    private lateinit var playControl: View
    private lateinit var effectsButton: TextView
    private lateinit var playButton: TextView
    private lateinit var closeButton: TextView
    private lateinit var lyricView: RecordLyricView

    init {
        View.inflate(context, R.layout.live_room_lyric_layout_anchor, this)
        playControl = findViewById(R.id.live_llyt_song_play_control)
        effectsButton = findViewById(R.id.txt_effects)
        playButton = findViewById(R.id.txt_play)
        closeButton = findViewById(R.id.txt_close)
        lyricView = findViewById(R.id.lyric_view)
        lyricView.setLyricType(1)
        lyricView.setTouchEnabled(false)
        lyricView.setWordHighlightEnabled(true)
        // The view starts in the playing state, so the button initially offers pause.
        playButton.setText(R.string.live_pause)

        effectsButton.setOnClickListener(this)
        playButton.setOnClickListener(this)
        closeButton.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or an unknown id falls through silently, and a null listener also drops the
        // tap.
        when (v?.id) {
            R.id.txt_play -> listener?.onPlayClick()
            R.id.txt_effects -> listener?.onEffectsClick()
            R.id.txt_close -> listener?.onCloseClick()
        }
    }

    /**
     * Loading replaces the lyric first and then resets the view, so the next seek starts from a
     * clean state.
     */
    override fun setLyric(lyricInfo: LyricInfo) {
        lyricView.setLyric(lyricInfo)
        lyricView.reset()
        lyricView.setState(1)
    }

    override fun clearLyric() {
        lyricView.reset()
    }

    override fun seekTo(timestamp: Long) {
        // The same timestamp is passed as both arguments.
        lyricView.updatePlayback(timestamp, timestamp)
    }

    override fun resume() {
        super.resume()
        playButton.setText(R.string.live_pause)
    }

    override fun start() {
        super.start()
        playButton.setText(R.string.live_pause)
    }

    override fun pause() {
        super.pause()
        playButton.setText(R.string.live_play)
    }

    override fun setControlsVisible(visible: Boolean) {
        super.setControlsVisible(visible)
        playControl.visibility = if (visible) {
            View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the lyric area from shifting when the controls
            // hide.
            View.INVISIBLE
        }
    }
}
