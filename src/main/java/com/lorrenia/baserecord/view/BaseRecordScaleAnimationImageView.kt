/*
 * Gives an image view press feedback: while it is clickable, a touch down plays a zoom animation,
 * and a lift or cancel plays a shrink animation. A running animation is cleared when the view is
 * hidden or detached. onTouch always returns false, so normal click handling still receives every
 * event.
 */
package com.lorrenia.baserecord.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.lorrenia.baserecord.R

class BaseRecordScaleAnimationImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ImageView(context, attrs, defStyleAttr), View.OnTouchListener {

    init {
        this.setOnTouchListener(this)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // A non-clickable view plays nothing and leaves the event to default handling.
        if (!isClickable) return false
        if ((event?.action == MotionEvent.ACTION_UP) || (event?.action == MotionEvent.ACTION_CANCEL)) {
            v?.let {
                it.startAnimation(AnimationUtils.loadAnimation(context, R.anim.baserecord_anim_scale_shrink))
            }
        }
        if (event?.action == MotionEvent.ACTION_DOWN) {
            v?.let {
                it.startAnimation(AnimationUtils.loadAnimation(context, R.anim.baserecord_anim_scale_zoom))
            }
        }
        return false
    }

    override fun setVisibility(visibility: Int) {
        if (visibility != View.VISIBLE) {
            // Stops a zoom or shrink animation from carrying on while the view is hidden.
            clearAnimation()
        }
        super.setVisibility(visibility)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearAnimation()
    }
}
