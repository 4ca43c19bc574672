/*
 * Shows one singer's avatar with badge and pendant, nickname, tail lights and optional follow
 * controls. The layout is chosen through the `user_layout` attribute. Assigning `userInfo` drives
 * every update: null clears and hides the view, and a user fills all parts and shows it.
 * `followUser` shows the followed state immediately, sends the follow request, and on success
 * updates the cache. It marks the shown user followed only if the button still carries that user.
 * The follow state is applied again whenever the view becomes visible.
 */
package com.lorrenia.ktvlib.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.bindOptionalView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.helper.KtvRoomHelper
import com.lorrenia.live.module.effect.EffectManager
import com.lorrenia.quasato.general.view.taillight.TailLightView
import com.lorrenia.quasato.online.badge.TailLightHelper
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean

class KtvSingingUserInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val userAvatar: BadgeAvatarView by bindView(R.id.user_avatar)
    private val userName: LinearGradientTextView by bindView(R.id.user_name)
    private val tailLightView: TailLightView by bindView(R.id.tail_light_view)
    /**
     * These three may be missing from a custom layout, so every use of them is null-safe.
     */
    private val followButton: FollowButton? by bindOptionalView(R.id.follow_button)
    private val following: View? by bindOptionalView(R.id.following)
    private val followTips: TextView? by bindOptionalView(R.id.follow_tips)

    private var fromSource = "find_friend"

    /**
     * The tag is set before anything else, so a follow response arriving later checks against the
     * newest user, or against null after clearing.
     */
    var userInfo: UserInfo? = null
        set(value) {
            field = value
            followButton?.tag = value
            if (value == null) {
                clearUser()
            } else {
                // `field` is already assigned at this point, so the `onVisibilityChanged` this
                // call may trigger applies the new user's follow state.
                visibility = View.VISIBLE
                setFollowState(value)
                userAvatar.setBadgeDataFull(
                    value.profile_image,
                    KtvRoomHelper.getVerifiedType(value),
                    KtvRoomHelper.getPendantUrl(value.extraBean),
                    KtvRoomHelper.getPendantType(value.extraBean)
                )
                setUserName(value)
                setTailLight(value)
            }
        }

    /**
     * 0 shows the "following" label after a follow; any other value hides both the button and the
     * label.
     */
    private var followedStyle: Int = 0

    init {
        // The attributes are read, then recycled at once, before inflating; the layout id has to
        // be known first.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.KtvSingingUserInfoView, defStyleAttr, 0)
        val layoutId = typedArray.getResourceId(R.styleable.KtvSingingUserInfoView_user_layout, R.layout.layout_party_ktv_solo_singing_user)
        followedStyle = typedArray.getInt(R.styleable.KtvSingingUserInfoView_followed_style, 0)
        typedArray.recycle()

        inflateLayout(layoutId)
    }

    private fun inflateLayout(layoutId: Int) {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        LayoutInflater.from(context).inflate(layoutId, this, true)

        followButton?.setOnClickListener {
            followUser(followButton)
        }
    }

    /**
     * Callers may pass a button other than this view's own. The chorus view does so, and the tag
     * check in `onSuccess` then uses that button. Error callbacks only show a toast.
     */
    fun followUser(button: FollowButton?) {
        showFollowedState(button, following)

        val userId = userInfo?.uid.toString()
        UserManager.instance.followUser(fromSource, userId)
            .subscribe(object : ApiObserver<FollowResponseBean>() {
                override fun onSuccess(model: FollowResponseBean) {
                    // The cache is updated for the followed id whatever the button now shows.
                    UserInfoCache.getInstance().setFollowState(userId.toLong(), true)
                    // Only mark the shown user as followed when the button still carries that user
                    button?.tag?.let {
                        // For example, if user 5 is followed but `userInfo` becomes user 7 before
                        // the reply, the tag holds 7. Then "5" != "7" and user 7 is not marked.
                        if (userId == (it as UserInfo).uid.toString()) {
                            userInfo?.followState = 1
                        }
                    }
                }

                override fun onFinish() {}

                override fun showError(code: Int, message: String) {
                    // An empty server message falls back to the generic follow-failure string.
                    val errorMessage = if (StringUtils.isEmpty(message)) ResourceUtils.getString(R.string.follow_fail) else message
                    ToastUtils.show(errorMessage)
                }

                override fun onNetError() {
                    ToastUtils.show(ResourceUtils.getString(R.string.no_network_toast))
                }
            })
    }

    /**
     * A null user leaves the follow views as they are.
     */
    private fun setFollowState(userInfo: UserInfo?) {
        userInfo?.let {
            if (userInfo.followState != 1) {
                showUnfollowState(followButton, following)
            } else {
                showFollowedState(followButton, following)
            }
        }
    }

    private fun showUnfollowState(button: FollowButton?, following: View?) {
        button?.setFollow(0)
        button?.visibility = View.VISIBLE
        following?.visibility = View.GONE
    }

    private fun showFollowedState(button: FollowButton?, following: View?) {
        button?.setFollow(2)
        // Style 0 shows the "following" label, any other style hides both views
        if (followedStyle == 0) {
            button?.visibility = View.GONE
            following?.visibility = View.VISIBLE
        } else {
            button?.visibility = View.GONE
            following?.visibility = View.GONE
        }
    }

    private fun setUserName(userInfo: UserInfo?) {
        userName.text = userInfo?.nickName
        // A `vipLevel` above 0 gives the pink name colour; otherwise the name is white.
        var textColor = ResourceUtils.getColor(if (userInfo != null && userInfo.vipLevel > 0) R.color.st_pink else R.color.white)
        userName.setTextColor(textColor)
        // The animation is reset on every call so a previous user's name effect does not carry
        // over. It is turned back on only when the effect exists and has both colours.
        userName.hasColorAnimation = false
        if (userInfo != null && !TextUtils.isEmpty(userInfo.extraBean.nameHighId)) {
            val nameHighEffect = EffectManager.getInstance().getNameHighById(userInfo.extraBean.nameHighId)
            if (nameHighEffect != null && !TextUtils.isEmpty(nameHighEffect.color) && !TextUtils.isEmpty(nameHighEffect.highlightColor)) {
                val baseColor = Color.parseColor(nameHighEffect.color)
                val lightColor = Color.parseColor(nameHighEffect.highlightColor)
                userName.baseColor = baseColor
                userName.lightColor = lightColor
                userName.hasColorAnimation = true
            }
        }
    }

    private fun clearUser() {
        // A null tag makes any pending follow success skip updating `followState`.
        followButton?.tag = null
        userName.text = ""
        tailLightView.setTailLights(null)
        visibility = View.GONE
    }

    private fun setTailLight(userInfo: UserInfo?) {
        tailLightView.setTailLights(TailLightHelper.userTailLights(userInfo))
    }

    /**
     * This also runs when an ancestor's visibility changes, so a follow state that changed while
     * hidden shows up once visible again.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            setFollowState(userInfo)
        }
    }

    /**
     * This does nothing when the layout has no tips view.
     */
    fun setFollowTipsContent(content: String?) {
        followTips?.text = content
    }

    companion object
}
