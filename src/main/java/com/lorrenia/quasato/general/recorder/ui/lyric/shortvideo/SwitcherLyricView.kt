/*
 * A two-child ViewSwitcher that shows lyrics one line at a time. init reads the layout attributes
 * into a SentenceViewFactory and passes it to setFactory, which makes both children. setLyric
 * wraps the lyric in a new LyricTracker with this view as listener. When updateTime moves the
 * tracker to a new line, onSentenceChanged writes it into the hidden child and flips to it. Call
 * setLyric first; until then updateTime shows no line.
 */
package com.lorrenia.quasato.general.recorder.ui.lyric.shortvideo

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ViewSwitcher
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.recorder.performance.LyricInfo

class SwitcherLyricView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewSwitcher(context, attrs), LyricTracker.LyricListener {

    /**
     * Replaced on each setLyric call, so tracking of a new lyric starts again from index -1.
     */
    var lyricWraper: LyricTracker? = null

    var sentenceViewFactroy: SentenceViewFactory? = null

    /**
     * Assigning style builds a fresh factory with default fields; only the factory present when
     * setFactory runs in init makes the children.
     */
    var style: Int = 0
        set(value) {
            sentenceViewFactroy = SentenceViewFactory(this@SwitcherLyricView.context, value)
            field = value
        }

    /**
     * Copied into the tracker only inside setLyric, so a change takes effect at the next setLyric.
     */
    var skipMode = false

    init {
        // The first child appears without animation; later showNext calls use inAnimation and
        // outAnimation.
        setAnimateFirstView(false)

        val a = context.obtainStyledAttributes(attrs, R.styleable.SwitcherLyricView)

        // This goes through the style setter, so sentenceViewFactroy is non-null for the block
        // below.
        style = a.getInt(R.styleable.SwitcherLyricView_slv_lyric_style, 0)


        if (!isLayerEnabled()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        // These defaults differ from the factory's own: normal 22sp and select 24sp, white
        // selected text, and zero shadow radius and offset.
        sentenceViewFactroy?.let {
            it.normalTextSize = a.getDimensionPixelSize(
                R.styleable.SwitcherLyricView_slv_normal_text_size,
                DimenUtils.spToPx(22F).toInt()
            )
            it.selectTextSize =
                a.getDimensionPixelSize(
                    R.styleable.SwitcherLyricView_slv_select_text_size,
                    DimenUtils.spToPx(24F).toInt()
                )
            it.normalTextColor =
                a.getColor(
                    R.styleable.SwitcherLyricView_slv_normal_text_color,
                    ResourceUtils.getColor2(R.color.white_fa)
                )
            it.selectTextColor =
                a.getColor(R.styleable.SwitcherLyricView_slv_select_text_color, Color.WHITE)
            it.selectTextStyle = a.getInt(
                R.styleable.SwitcherLyricView_slv_select_text_style,
                Typeface.BOLD
            )
            it.textGravity = a.getInt(
                R.styleable.SwitcherLyricView_slv_sentence_view_gravity,
                Gravity.START or Gravity.TOP
            )
            it.shadowRadius =
                a.getFloat(R.styleable.SwitcherLyricView_slv_text_shadow_radius, 0F)
            it.shadowDx =
                a.getFloat(R.styleable.SwitcherLyricView_slv_text_shadow_dx, 0F)
            it.shadowDy =
                a.getFloat(R.styleable.SwitcherLyricView_slv_text_shadow_dy, 0F)
            it.shadowColor =
                a.getColor(R.styleable.SwitcherLyricView_slv_text_shadow_color, Color.BLACK)
            it.lyricMaxLines = a.getInteger(R.styleable.SwitcherLyricView_slv_lyric_max_lines, 4)
        }

        skipMode = a.getBoolean(R.styleable.SwitcherLyricView_slv_is_skip_mode, false)
        a.recycle()
        // The interpolators are set after the attributes are read and the TypedArray recycled;
        // inAnimation and outAnimation are null unless set by the layout attributes; a null one
        // is skipped.
        inAnimation?.interpolator = CubicBezierInterpolator()
        outAnimation?.interpolator = CubicBezierInterpolator()
        setFactory(sentenceViewFactroy)

    }

    fun setLyric(lyricInfo: LyricInfo) {
        lyricWraper = LyricTracker().apply {
            lyric = lyricInfo
            listener = this@SwitcherLyricView
            skipMode = this@SwitcherLyricView.skipMode
        }
    }

    fun updateTime(time: Long) {
        lyricWraper?.updateTime(time)
        if (currentView is ISentenceView) {
            (nextView as ISentenceView).updateTime(time)
        }
    }

    override fun onSentenceChanged(index: Int, sentence: LyricInfo.LyricLine) {
        if (nextView is ISentenceView) {
            (nextView as ISentenceView).setLyricSentence(sentence)
        }
        showNext()
    }

    override fun onSentenceProgress(index: Int, sentence: LyricInfo.LyricLine, progress: Float) {
        AppLog.warn("This version nonsupport this feature!!!")
    }

    /**
     * Both children are cleared, since either one may be on screen.
     */
    fun clearSentences() {
        if (currentView is ISentenceView)
            (currentView as ISentenceView).clearSentence()
        if (nextView is ISentenceView)
            (nextView as ISentenceView).clearSentence()
    }

    private fun isLayerEnabled(): Boolean {
        return true
    }

}
