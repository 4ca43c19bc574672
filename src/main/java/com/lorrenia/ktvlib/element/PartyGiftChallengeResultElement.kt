/*
 * A card shown after a gift challenge ends. It shows the singer's avatar and, for a chorus, the
 * partner's avatar and a chorus icon. It also shows the target and reached scores, plus a title
 * and fireworks chosen by the result code. setSinger and setResult fill the content independently.
 * show and hide slide the card in from, and out to, the bottom.
 */
package com.lorrenia.ktvlib.element

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.opensource.svgaplayer.SVGAImageView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.restartAnimation
import com.lorrenia.framework.utils.extensions.withAnimationListener
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.online.badge.setUserAvatar
import com.lorrenia.quasato.online.smgateway.bean.GiftChallengeItem
import com.lorrenia.quasato.online.smgateway.bean.Singer
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import com.lorrenia.framework.utils.ResourceUtils

class PartyGiftChallengeResultElement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val svgFireworks by bindView<SVGAImageView>(R.id.party_svg_challenge_fireworks)
    private val txtTitle by bindView<TextView>(R.id.party_txt_challenge_title)
    private val avrAvatar0 by bindView<BadgeAvatarView>(R.id.party_avr_challenge_avatar0)
    private val avrAvatar1 by bindView<BadgeAvatarView>(R.id.party_avr_challenge_avatar1)
    private val imgChorus by bindView<ImageView>(R.id.party_img_challenge_chorus)
    private val txtTarget by bindView<TextView>(R.id.party_txt_challenge_target)
    private val lytActual by bindView<ViewGroup>(R.id.party_lyt_challenge_actual)
    private val txtActual by bindView<TextView>(R.id.party_txt_challenge_actual)

    init {
        // Making the card clickable lets it consume touches, so they do not reach views beneath
        // it.
        isClickable = true
        isFocusable = true
        inflate(context, R.layout.layout_party_gift_challenge_result, this)
    }

    fun setSinger(singer: Singer) {
        avrAvatar0.setUserAvatar(singer.userInfo)
        // The partner comes from the user cache, using the chorus uid and name in queueExtra. The
        // second avatar and the chorus icon appear only when the singer is a chorus and this
        // lookup returned info.
        val chorusInfo = UserInfoCache.getInstance().getOrCreateUserInfo(singer.queueExtra?.chorus_uid, singer.queueExtra?.chorusName)
        if (singer.isChorus() && chorusInfo != null) {
            avrAvatar1.visibility = View.VISIBLE
            imgChorus.visibility = View.VISIBLE
            avrAvatar1.setUserAvatar(chorusInfo)
        } else {
            avrAvatar1.visibility = View.GONE
            imgChorus.visibility = View.GONE
        }
    }

    fun setResult(result: GiftChallengeItem) {
        // When the challenge info is missing, the target shows 0.
        txtTarget.text = (result.info?.challengeScore ?: 0).toString()
        txtActual.text = result.currentScore.toString()
        // Code 1 is success, with fireworks and an enabled actual-score area. Codes 2 and 3 hide
        // the fireworks and disable that area. Any other code leaves the title, fireworks and
        // enabled state from the previous call.
        when (result.challengeResult) {
            1 -> {
                svgFireworks.visibility = View.VISIBLE
                txtTitle.text = ResourceUtils.getString(R.string.party_room_challenge_result_success)
                lytActual.isEnabled = true
            }
            2 -> {
                // INVISIBLE keeps the fireworks' layout space, so the card does not change size
                // between results.
                svgFireworks.visibility = View.INVISIBLE
                txtTitle.text = ResourceUtils.getString(R.string.party_room_challenge_result_failure)
                lytActual.isEnabled = false
            }
            3 -> {
                svgFireworks.visibility = View.INVISIBLE
                txtTitle.text = ResourceUtils.getString(R.string.party_room_challenge_result_closure)
                lytActual.isEnabled = false
            }
        }
    }

    @JvmOverloads
    fun show(animation: Boolean = true) {
        // Calling show on an already visible card does nothing, so it does not restart the
        // slide-in.
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
            if (animation) {
                val anim = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom)
                startAnimation(anim)
            }
        }
    }

    @JvmOverloads
    fun hide(animation: Boolean = true) {
        if (animation) {
            // The animated hide does nothing on a card that is not visible. Visibility becomes
            // GONE only when the slide-out ends, so the card stays on screen while it animates.
            if (visibility != View.VISIBLE) return
            val anim = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom)
                .withAnimationListener(onEnd = {
                    visibility = View.GONE
                })
            restartAnimation(anim, this)
        } else {
            // Without animation the card disappears at once, whatever its current state.
            visibility = View.GONE
        }
    }
}
