/*
 * A panel telling the user the turntable has stopped: show puts a reason text on it, then slides
 * it up from the bottom of the parent while fading it in. hide slides and fades it back down, and
 * runs when the OK button or any spot on the panel is tapped. A glory view spins only while the
 * panel is shown, and every change to the panel's own visibility is reported through
 * onVisibilityChangedListener.
 */
package com.lorrenia.ktvlib.element

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.startSelfRotate
import com.lorrenia.framework.utils.extensions.stopSelfRotate
import com.lorrenia.ktvlib.R

/**
 * 麦转系统停止转动
 * **/
class MultiTurntableClosedElement @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, set, defStyleAttr) {

    private val tvClosedReasonDelegate by bindView<TextView>(R.id.closed_reason)
    private val okDelegate by bindView<View>(R.id.turntable_ok)
    private val gloryDelegate by bindView<View>(R.id.glory)
    
    /**
     * Inflates into this FrameLayout first, since the bound views only exist after inflation.
     */
    init {
        View.inflate(context, R.layout.layout_multi_turntable_closed, this)
        okDelegate.setOnClickListener {
            hide()
        }
        setOnClickListener { hide() }
    }
    
    var onVisibilityChangedListener: ToggleListener? = null

    /**
     * Also called when an ancestor's visibility changes; the check limits reports to this view's
     * own changes.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (changedView == this) {
            onVisibilityChangedListener?.onToggle(this, visibility == View.VISIBLE)
        }
    }

    fun show(sequence: CharSequence?) {
        // The text is replaced before the early return, so calling show while already visible only
        // updates the reason.
        tvClosedReasonDelegate.text = sequence;
        if (visibility == View.VISIBLE) {
            return
        }
        visibility = View.VISIBLE
        // When the window is hidden the panel appears without animation; otherwise the translate
        // moves it from one parent height below (1f) to its place (0f) in 300 ms.
        if (windowVisibility == View.VISIBLE) {
            val animation = AnimationSet(false).apply {
                duration = 300
                addAnimation(
                        TranslateAnimation(
                                Animation.RELATIVE_TO_PARENT, 0f,
                                Animation.RELATIVE_TO_PARENT, 0f,
                                Animation.RELATIVE_TO_PARENT, 1f,
                                Animation.RELATIVE_TO_PARENT, 0f
                        )
                )
                addAnimation(AlphaAnimation(0f, 1f))
            }
            startAnimation(animation)
        }
        gloryDelegate.startSelfRotate(10 * 1000)
    }

    fun hide() {
        if (visibility != View.VISIBLE) {
            return
        }
        // Visibility changes at once, but Android still draws an INVISIBLE child while an
        // animation is attached to it, so the slide-down stays on screen for its 300 ms.
        visibility = View.INVISIBLE
        if (windowVisibility == View.VISIBLE) {
            val animation = AnimationSet(false).apply {
                duration = 300
                addAnimation(
                        TranslateAnimation(
                                Animation.RELATIVE_TO_PARENT, 0f,
                                Animation.RELATIVE_TO_PARENT, 0f,
                                Animation.RELATIVE_TO_PARENT, 0f,
                                Animation.RELATIVE_TO_PARENT, 1f
                        )
                )
                addAnimation(AlphaAnimation(1f, 0f))
            }
            startAnimation(animation)
        }

        gloryDelegate.stopSelfRotate()
    }

}
