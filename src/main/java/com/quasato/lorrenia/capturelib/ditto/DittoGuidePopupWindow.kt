/*
 * Full-screen, transparent, focusable popup that bobs a tip label, dismisses itself once the
 * motion ends, and then calls onShowGuideEnd. Everything is set up in init, including the
 * animation, so the animation starts when the window is constructed, before showAt is called.
 */
package com.quasato.lorrenia.capturelib.ditto

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.extensions.setRightMargin
import com.lorrenia.framework.view.BasePopupWindow

internal class DittoGuidePopupWindow(context: Context, val onShowGuideEnd:()->Unit) : BasePopupWindow(context) {

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.capturelib_popwindow_ditto, null)
        inflate.apply {
            val tvTip = findViewById<TextView>(R.id.tv_tip_capturelib_popupwindow_ditto_guide)
            val lavBottom = findViewById<LottieAnimationView>(R.id.lav_bottom)
            contentView = inflate
            // Half the screen width minus 120dp and 26dp, clamped at zero. On a 1080px screen at
            // 3x density that is 540-360-78=102px.
            val rightMargin = (ScreenUtils.getScreenWidth().toFloat() / 2 - DimenUtils.dpToPx(120f) - DimenUtils.dpToPx(26f)).let {
                if (it >= 0) it else 0f
            }
            tvTip.setRightMargin(rightMargin.toInt())
            this@DittoGuidePopupWindow.width = ScreenUtils.getScreenWidth()
            this@DittoGuidePopupWindow.height = ScreenUtils.getScreenHeight()
            this@DittoGuidePopupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            this@DittoGuidePopupWindow.isFocusable = true
            isOutsideTouchable = false
            val animator = ObjectAnimator.ofFloat(tvTip, View.TRANSLATION_Y, 0f, DimenUtils.dpToPx(10f).toFloat())
            animator.duration = 400
            animator.interpolator = AccelerateDecelerateInterpolator()
            // Six repeats in REVERSE mode give seven 400ms passes, 2.8s in total, ending at the
            // 10dp offset.
            animator.repeatCount = 6
            animator.repeatMode = ObjectAnimator.REVERSE
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    dismiss()
                    onShowGuideEnd()
                }
            })
            animator.start()
            // Cancelling a running animator also delivers onAnimationEnd, so dismissing early
            // still calls onShowGuideEnd.
            setOnDismissListener {
                lavBottom.cancelAnimation()
                animator.cancel()
            }
        }
    }


    fun showAt(anchor: View) {
        // The window's own size covers the screen; the anchor only supplies the window to attach
        // to.
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0)
    }

}
