/*
 * Gift icon image that can play a select animation after its image is set from a drawable or
 * loaded from a URL with Glide. The animation resource is loaded once and reused. The view
 * restarts its current animation when attached to a window and cancels it when detached.
 */
package com.lorrenia.live.module.gift.view.select

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import com.lorrenia.framework.App
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.live.R

class GiftIconView : AppCompatImageView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes any animation started through startSelectAnim when the view is re-attached.
        animation?.start()
    }

    override fun onDetachedFromWindow() {
        cancelAnimation()
        super.onDetachedFromWindow()
    }

    fun setDrawable(drawable: Drawable?, animate: Boolean) {
        setImageDrawable(drawable)
        // Clearing first makes a repeated select start over instead of stacking.
        clearAnimation()
        if (animate) {
            startSelectAnim(this)
        }
    }

    fun loadUrl(url: String?, animate: Boolean) {
        // A transparent placeholder and error image leave the icon blank while loading or after
        // failure, and dontAnimate skips the Glide transition.
        GlideSdk.getRequestManager(App.INSTANCE).load(url).placeholder(android.R.color.transparent)
                .error(android.R.color.transparent)
                .dontAnimate()
                .into(this)
        clearAnimation()
        if (animate) {
            startSelectAnim(this)
        }
    }

    private fun startSelectAnim(view: View?) {
        if (view == null) {
            return
        }
        val anim = getGiftSelectAnim()
        view.startAnimation(anim)
    }

    /**
     * Lazily loaded by getGiftSelectAnim and shared by every select on this view.
     */
    private var selectAnim: Animation? = null

    private fun getGiftSelectAnim(): Animation? {
        if (selectAnim == null) {
            selectAnim = AnimationUtils.loadAnimation(context, R.anim.anim_gift_select_anim)
        }
        return selectAnim
    }

    private fun cancelAnimation() {
        animation?.cancel()
    }
}
