/*
 * Plays a level-up sequence in a dialog: show() fills the tip and button texts, waits 300 ms, then
 * starts a Lottie animation from assets. When the Lottie animation ends, a 300 ms fade brings the
 * level row and streamer image from transparent to opaque while the number view scrolls from 0 to
 * the set level. The chained setters must run before show(), and dismiss() cancels both animations
 * before closing.
 */
package com.lorrenia.quasato.user.level

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.airbnb.lottie.LottieAnimationView
import com.lorrenia.common.view.MultiScrollNumView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SafeLinkMovementMethod
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * 正常升级弹窗
 */
class LevelUpDialog2(context: Context) : AppCompatDialog(context) {

    val ivStreamer: ImageView by bindView(R.id.iv_streamer_background)

    val lottieView: LottieAnimationView by bindView(R.id.animation_view)

    val tvTips: TextView by bindView(R.id.tv_level_up_tips)

    val levelRootView: LinearLayout by bindView(R.id.ll_level_root)

    val levelNumView: MultiScrollNumView by bindView(R.id.level_num)

    val tvAction: QuasaToButton by bindView(R.id.tv_action)

    val tvClose: ImageView by bindView(R.id.iv_close)

    private var level = 0
    private var tips = ""
    private var actionText = ""
    private var actionUrl = ""
    /**
     * Kept so that a repeated fade or dismiss() can cancel the running one.
     */
    private var animator: ValueAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_layout_normal_level_up_dialog)
        initViews()
    }

    private fun initViews() {
        tvTips.movementMethod = SafeLinkMovementMethod.getInstance()
        tvClose.setOnClickListener { dismiss() }
        tvAction.setListener(object : QuasaToButton.OnClickListener {
            override fun onClick(view: View) {
                DeepLinkHandler.openUrl(context, actionUrl)
                dismiss()
            }
        })

        levelNumView.run {
            this.setTextSize(40)
            this.setScrollVelocity(25)
            this.setTextColors(intArrayOf(R.color.common_base_color))
            this.setTextFont(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
        }

        // Loading the animation here does not play it; playback starts from the delayed call in
        // show().
        lottieView.run {
            setAnimation("lottie/user_level_up/anim.json")
            setImageAssetsFolder("lottie/user_level_up/images")
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Posting defers the fade to a later pass of the UI thread instead of starting
                    // it inside Lottie's end callback.
                    lottieView.post { startEnterAnimation() }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
        }
    }

    fun setTips(tips: String?) = apply { this.tips = tips ?: "" }
    fun setActionText(actionText: String?) = apply { this.actionText = actionText ?: "" }
    fun setLevel(level: Int) = apply { this.level = level }
    fun setActionUrl(actionUrl: String?) = apply { this.actionUrl = actionUrl ?: "" }

    override fun show() {
        super.show()
        // Texts are set after super.show() because the first show runs onCreate, which sets the
        // content view that the bound views are found in.
        tvTips.text = tips
        tvAction.text = actionText
        // Lottie starts 300 ms after the dialog is shown.
        Observable.timer(300L, TimeUnit.MILLISECONDS).compose(RxCache.getWriteTransformer())
                .subscribe(Consumer<Long> {
                    playLottie()
                })
    }

    private fun startEnterAnimation() {
        // Cancelling first means a second call restarts the fade from 0 instead of running two
        // animators on the same views.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300L)
        animator?.interpolator = AccelerateDecelerateInterpolator()
        animator?.addUpdateListener { animator ->
            (animator.animatedValue as? Float)?.let {
                levelRootView.alpha = it
                ivStreamer.alpha = it
            }
        }
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {

            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                // Alpha is zeroed before the views become visible so they do not flash at full
                // opacity; the number then counts up, e.g. level 7 scrolls from 0 to 7.
                levelRootView.alpha = 0f
                ivStreamer.alpha = 0f
                levelRootView.visibility = View.VISIBLE
                ivStreamer.visibility = View.VISIBLE
                levelNumView.scrollNumber(0, level)
            }

        })
        animator?.start()
    }

    override fun dismiss() {
        // Animations are stopped first so that neither keeps driving the views of a dismissed
        // dialog.
        stopAnimations()
        super.dismiss()
    }

    private fun playLottie() {
        lottieView.playAnimation()
    }

    private fun stopAnimations() {
        lottieView.cancelAnimation()
        animator?.cancel()
    }

}
