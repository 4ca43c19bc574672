/*
 * Shows a level-up dialog: the caller fills in avatar, tips, button text and jump link through
 * chained setters, then calls show(). show() fills the views, hides the avatar and starts a Lottie
 * animation after 300 ms. When the animation ends, the avatar appears and the sunshine image
 * starts rotating. dismiss() cancels the animation and clears the rotation. The button opens the
 * jump link and then closes the dialog.
 */
package com.lorrenia.quasato.user.level

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.airbnb.lottie.LottieAnimationView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SafeLinkMovementMethod
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setSelfRotate
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.user.R
import io.reactivex.Single
import java.util.concurrent.TimeUnit

class LevelUpDialog(context: Context) : AppCompatDialog(context) {

    /**
     * These are filled by the setters and read only in show() and the button click, so the setters
     * must run before show() to take effect.
     */
    private var avatarUrl: String = ""
    private var tips: String = ""
    private var actionText: String = ""
    private var jumpUrl: String = ""

    val sunshineView: ImageView by bindView(R.id.view_sunshine)
    val privilegeView: CircleImageView by bindView(R.id.iv_privilege)
    val tipsView: TextView by bindView(R.id.tv_level_up_tips)
    val actionButton: QuasaToButton by bindView(R.id.tv_action)
    val closeView: ImageView by bindView(R.id.iv_close)
    val animationView: LottieAnimationView by bindView(R.id.animation_view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_layout_privilege_level_up_dialog)
        closeView.setOnClickListener {
            dismiss()
        }
        tipsView.movementMethod = SafeLinkMovementMethod.getInstance()
        actionButton.setListener(object : QuasaToButton.OnClickListener {
            override fun onClick(view: View) {
                // jumpUrl is an empty string if it was never set or was set to null.
                DeepLinkHandler.openUrl(context, jumpUrl)
                dismiss()
            }
        })

        // Both the animation JSON and the images it refers to come from the app's assets.
        animationView.setAnimation("lottie/user_level_up/anim.json")
        animationView.setImageAssetsFolder("lottie/user_level_up/images")
        animationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // The avatar appears only here, after show() has hidden it, so it stays hidden until
            // the animation finishes.
            override fun onAnimationEnd(animation: Animator?) {
                privilegeView.visibility = View.VISIBLE
                // post runs the rotation start on a later pass of the view's message queue instead
                // of inside this end callback.
                animationView.post {
                    startSunshineAnimation()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }

    /**
     * Returns this so the setters can be chained; null is stored as an empty string, and the same
     * holds for the three setters below.
     */
    fun setAvatarUrl(avatarUrl: String?): LevelUpDialog {
        this.avatarUrl = avatarUrl ?: ""
        return this
    }

    fun setTips(tips: String?): LevelUpDialog {
        this.tips = tips ?: ""
        return this
    }

    fun setActionText(actionText: String?): LevelUpDialog {
        this.actionText = actionText ?: ""
        return this
    }

    fun setJumpUrl(jumpUrl: String?): LevelUpDialog {
        this.jumpUrl = jumpUrl ?: ""
        return this
    }

    override fun show() {
        // super.show() must come first: on the first show the dialog runs onCreate, which inflates
        // the layout that the views below come from.
        super.show()

        // The same placeholder is used while loading and on failure, so an empty or bad avatarUrl
        // still shows an image.
        GlideSdk.getRequestManager(context)
                .load(avatarUrl)
                .dontAnimate()
                .placeholder(R.drawable.singer_place_holder)
                .error(R.drawable.singer_place_holder)
                .into(privilegeView)
        // The avatar is hidden again on each show so that it reappears only when the animation
        // ends.
        privilegeView.visibility = View.GONE
        tipsView.text = tips
        actionButton.setText(actionText)
        // The animation is delayed 300 ms after show() and is started from the subscriber.
        Single.timer(300, TimeUnit.MILLISECONDS)
                .compose(RxCache.applySchedulers<Long>())
                .subscribe { _: Long ->
                    playLottie()
                }
    }




    private fun playLottie() {
        animationView.playAnimation()
    }

    private fun stopLottie() {
        animationView.cancelAnimation()
    }

    /**
     * The animation is cancelled before the dialog closes, and the rotation is cleared afterwards.
     */
    override fun dismiss() {
        stopLottie()
        super.dismiss()
        clearSunshineAnimation()
    }

    private fun startSunshineAnimation() {
        // Passes 8 * 1000 = 8000 ms to the rotation helper.
        sunshineView.setSelfRotate(8 * 1000L)
    }

    private fun clearSunshineAnimation() {
        sunshineView.clearAnimation()
    }

}
