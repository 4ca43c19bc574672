/*
 * Shows a bottom card announcing a singer's gift challenge, with an optional chorus partner.
 * show() binds the data, slides the card up over 200 ms and posts one shared runnable that calls
 * hide() after 3 seconds. hide() slides the card back down and sets the whole element GONE when
 * that animation ends. Calling show() again while the card is visible only restarts the 3-second
 * timer, and detaching cancels both the animation and the pending hide.
 */
package com.lorrenia.ktvlib.element

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.time.TimeFormatter
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.online.badge.setUserAvatar
import com.lorrenia.quasato.online.smgateway.bean.GiftChallengeInfo
import com.lorrenia.quasato.online.smgateway.bean.Singer
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache

class PartyGiftChallengeStartElement @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr) {

    companion object

    /**
     * Inner card that is animated; its visibility is what show() and hide() check, while the outer
     * frame stays visible until the hide animation ends.
     */
    private val vContent: View by bindView(R.id.gift_challenge_start_content)
    private val vUserAvatar: BadgeAvatarView by bindView(R.id.challenge_user_avatar)
    private val tvUserName: LinearGradientTextView by bindView(R.id.challenge_user_name)
    private val tvChallengeDesc: TextView by bindView(R.id.challenge_desc)
    private val vUserAvatarChorus: BadgeAvatarView by bindView(R.id.challenge_user_avatar_chorus)
    private val tvUserNameChorus: LinearGradientTextView by bindView(R.id.challenge_user_name_chorus)
    private val ivChorusIcon: View by bindView(R.id.challenge_start_chorus_icon)
    private val vChorusLayout: View by bindView(R.id.challenge_start_chorus_layout)

    init {
        inflate(context, R.layout.layout_gift_challenge_start, this)
        // Being clickable makes the element consume taps on it, so they do not reach views
        // underneath.
        isClickable = true
    }

    fun show(singer: Singer?, info: GiftChallengeInfo?) {
        // Nothing is shown without the singer's user info and the challenge info; the chorus
        // partner is optional.
        if (singer?.userInfo == null || info == null) {
            return
        }
        // Drop any pending hide first, so a repeat call while already visible restarts the
        // scheduled auto-hide.
        vContent.removeCallbacks(hidenRunnable)
        // When the card is already showing, only the timer is rearmed, and the new singer and info
        // are not bound.
        if (vContent.visibility == View.VISIBLE) {
            vContent.postDelayed(hidenRunnable, 3000)
            return
        }
        // Y moves from 1f to 0f of the card's own height, so a 120 px tall card starts 120 px
        // lower and slides up into place.
        val showAnimation =
            TranslateAnimation(
                TranslateAnimation.ABSOLUTE,
                0f,
                TranslateAnimation.ABSOLUTE,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                1f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f
            )
        showAnimation.duration = 200L
        vContent.clearAnimation()
        vContent.startAnimation(showAnimation)
        bindData(singer, info)
        vContent.visibility = View.VISIBLE
        // The outer frame must be made visible too, since the end of an earlier hide animation set
        // it GONE.
        visibility = View.VISIBLE
        vContent.postDelayed(hidenRunnable, 3000)
    }

    private fun hide() {
        // Returns early when already hidden, so a late runnable or a repeated call starts no
        // second slide-out.
        if (vContent.visibility == View.GONE) {
            return
        }
        val showAnimation =
            TranslateAnimation(
                TranslateAnimation.ABSOLUTE,
                0f,
                TranslateAnimation.ABSOLUTE,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                1f
            )
        showAnimation.duration = 200L
        showAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // Only the outer frame is hidden here, after the 200 ms slide-down;
                // cancelAnimations() removes this listener on detach.
                this@PartyGiftChallengeStartElement.visibility = View.GONE
            }
        })
        vContent.clearAnimation()
        vContent.startAnimation(showAnimation)
        // The card is marked GONE at once, so visibility checks in show() and hide() treat it as
        // hidden from this point on.
        vContent.visibility = View.GONE
        vContent.removeCallbacks(hidenRunnable)
    }

    private fun bindData(singer: Singer, info: GiftChallengeInfo) {
        val user = singer.userInfo ?: return
        var chorusUser: UserInfo? = null
        if (singer.queueExtra != null) {
            // When a queue extra exists, the chorus partner is built from its chorus uid and name
            // through UserInfoCache; otherwise the chorus row is hidden below.
            chorusUser = UserInfoCache.getInstance().getOrCreateUserInfo(
                singer.queueExtra.chorus_uid,
                singer.queueExtra.chorusName
            )
        }
        vUserAvatar.setUserAvatar(user)
        tvUserName.setText(user.nickName)
        tvChallengeDesc.text = buildChallengeRule(info)
        if (chorusUser != null) {
            vChorusLayout.visibility = View.VISIBLE
            ivChorusIcon.visibility = View.VISIBLE
            vUserAvatarChorus.setUserAvatar(chorusUser)
            tvUserNameChorus.text = chorusUser.nickName
        } else {
            vChorusLayout.visibility = View.GONE
            ivChorusIcon.visibility = View.GONE
        }
    }

    /**
     * Builds the rule line as the time tip, "/", the score tip, plus "/" and a fail note only when
     * failType is 1. Any other failType, such as 2, gives just the time tip and the score tip.
     */
    private fun buildChallengeRule(info: GiftChallengeInfo): String {
        val limitDesc: String = TimeFormatter.formatTime(info.challengeTime)
        val targetDesc: String = info.challengeScore.toString()
        val failDesc = when (info.failType) {
            1 -> {
                ResourceUtils.getString(R.string.ktv_gift_challenge_fail_stop_sing)
            }
            else -> ""
        }
        val stringBuilder = StringBuilder()
        stringBuilder.append(ResourceUtils.getFormattedString(R.string.ktv_gift_challenge_chat_limit_time_tip, limitDesc))
        stringBuilder.append("/")
        stringBuilder.append(ResourceUtils.getFormattedString(R.string.ktv_gift_challenge_chat_target_score_tip, targetDesc))
        if (!TextUtils.isEmpty(failDesc)) {
            stringBuilder.append("/")
            stringBuilder.append(failDesc)
        }
        return stringBuilder.toString()
    }

    /**
     * One shared Runnable instance, so removeCallbacks() in show(), hide() and cancelAnimations()
     * cancels the same posting that postDelayed() queued.
     */
    private val hidenRunnable = Runnable {
        hide()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnimations()
    }

    private fun cancelAnimations() {
        // Removing the listener first stops a cleared hide animation from running its end callback
        // and hiding the element after detach.
        vContent.animation?.let {
            it.setAnimationListener(null)
        }
        vContent.clearAnimation()
        vContent.removeCallbacks(hidenRunnable)
    }
}
