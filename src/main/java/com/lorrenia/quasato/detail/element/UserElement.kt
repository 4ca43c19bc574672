/*
 * Shows a user's avatar, name, optional time stamp and address, and a follow toggle in a
 * horizontal row, filled from one UserModel through bind. The init block reads colors and a layout
 * resource from styled attributes and inflates that layout into this view. onFinishInflate then
 * applies the colors and attaches the click handlers. Avatar and name clicks open the user's
 * profile link unless the matching ClickInterceptor returns true. The follow toggle starts follow
 * or unfollow requests, whose subscriptions are kept in one CompositeDisposable that is cleared on
 * detach.
 */
package com.lorrenia.quasato.detail.element

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.view.isVisible
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.common.view.avatar.decoration.AvatarDecorations
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.util.TextFormatter
import io.reactivex.disposables.CompositeDisposable

class UserElement @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    private val csmAvatar: AvatarView by bindView(R.id.csm_avatar)
    private val csmName: UserNameView by bindView(R.id.csm_name)
    private val txtStamp: TextView by bindView(R.id.txt_stamp)
    private val txtAddress: TextView by bindView(R.id.txt_address)
    private val tglFollow: ToggleButton by bindView(R.id.tgl_follow)

    /**
     * Holds the follow and unfollow subscriptions; clear() disposes them but leaves the container
     * usable for later clicks.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set by bind and read by the click handlers; while it is null, the profile links get a null
     * ID and the follow toggle does nothing.
     */
    private var userModel: UserModel? = null
    private var stamp: Long? = null
    private var address: String? = null

    var textColor: Int = ResourceUtils.getColor(R.color.common_gray_primary)
    var normalColor: Int = textColor
    var vipColor: Int = ResourceUtils.getColor(R.color.common_base_color)
    /**
     * When true, a user who is already followed keeps the toggle visible and checked, and clicking
     * it unfollows.
     */
    var followFull: Boolean = false
    /**
     * Passed as the first argument of every follow and unfollow request.
     */
    var followTag = ""

    /**
     * 设定点击头像源，不为空时先调用这边的点击事件
     */
    var onAvatarClickListener: ClickInterceptor<AvatarView>? = null

    /**
     * 设定点击用户名源，不为空时先调用这边的点击事件
     */
    var onNameClickListener: ClickInterceptor<UserNameView>? = null

    /**
     * 设定点击关注按钮，不为空时先调用这边的点击事件
     */
    var onFollowClickListener: ClickInterceptor<ToggleButton>? = null

    init {
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        // Index 0 picks the layout to inflate and falls back to the default detail layout; index 2
        // gives textColor, which is also normalColor's fallback.
        val a = context.obtainStyledAttributes(attrs, R.styleable.UserElement)
        val resId = a.getResourceId(
            0,
            R.layout.layout_detail_user_element
        )
        textColor = a.getColor(
            2,
            ResourceUtils.getColor(R.color.common_gray_primary)
        )
        normalColor = a.getColor(
            1,
            textColor
        )

        vipColor = a.getColor(
            1,
            ResourceUtils.getColor(R.color.common_base_color)
        )
        a.recycle()
        // Inflates with this view as parent, so the chosen layout must contain every child ID
        // bound above.
        View.inflate(context, resId, this)
    }

    override fun onDetachedFromWindow() {
        // Disposing pending requests here stops their callbacks from changing the toggle or
        // showing toasts after the view leaves the window.
        disposables.clear()
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        csmName.setLevelAndVip(normalColor, vipColor)

        txtStamp.setTextColor(textColor)
        txtAddress.setTextColor(textColor)
        csmAvatar.setOnClickListener {
            // A true return consumes the click and skips opening the profile; a null interceptor
            // or a false return falls through.
            if (onAvatarClickListener?.intercept(it as AvatarView) == true) return@setOnClickListener
            DeepLinkHandler.openUrl(
                App.INSTANCE,
                SmLinks.Builder.profileInfo(
                    userModel?.userID
                )
            )
        }
        csmName.setOnClickListener {
            if (onNameClickListener?.intercept(it as UserNameView) == true) return@setOnClickListener
            DeepLinkHandler.openUrl(
                App.INSTANCE,
                SmLinks.Builder.profileInfo(
                    userModel?.userID
                )
            )
        }
        tglFollow.setOnClickListener {
            if (onFollowClickListener?.intercept(it as ToggleButton) == true) return@setOnClickListener
            // There are three cases: a user who is not followed gets a follow request, a followed
            // user with followFull gets an unfollow, and a followed user without followFull gets
            // nothing.
            userModel?.apply {
                if (!isFollowed) {
                    // Hidden while the request runs; only the error and onDestroy2 callbacks bring
                    // it back unchecked, so after success it stays hidden.
                    tglFollow.visibility = View.GONE
                    val followObserver = object : ApiObserver<FollowResponseBean>() {
                        override fun onSuccess(model: FollowResponseBean) {
                            ToastUtils.show(ResourceUtils.getString(R.string.follow_success))
                        }

                        override fun showError(code: Int, message: String?) {
                            tglFollow.isChecked = false
                            tglFollow.visibility = View.VISIBLE
                            ToastUtils.show(
                                if (message.isNullOrEmpty()) {
                                    ResourceUtils.getString(R.string.follow_fail)
                                } else {
                                    message
                                }
                            )
                        }

                        override fun onDestroy2() {
                            tglFollow.isChecked = false
                            tglFollow.visibility = View.VISIBLE
                            ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
                        }

                        override fun onFinish() {
                        }
                    }
                    // A null userID is sent as an empty string.
                    UserManager
                        .followUser(followTag, userID ?: "")
                        .subscribe(followObserver)
                    disposables.add(followObserver.disposable)
                } else if (followFull) {
                    // On success the toggle shows as not followed; on error it is checked again
                    // and a network error toast appears.
                    UserManager
                        .unfollowUser(followTag, userID ?: "")
                        .subscribe(
                            {
                                tglFollow.isChecked = false
                            }, {
                                tglFollow.isChecked = true
                                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
                            }
                        ).apply {
                            disposables.add(this)
                        }
                }
            }
        }
    }

    fun bind(userModel: UserModel, stamp: Long?, address: String?) {
        this.userModel = userModel
        this.stamp = stamp
        this.address = address

        csmAvatar.loadAvatar(userModel.avatar)
        // A null verifiedInfo hides the verified badge instead of setting a type.
        userModel.verifiedInfo?.apply {
            csmAvatar.setVerifiedType(this.verifiedType)
        } ?: csmAvatar.hideVerified()
        if (userModel.isShowDecoration) {
            csmAvatar.setDecoration(AvatarDecorations.instance.decorationFor(userModel.decorationId))
        } else {
            csmAvatar.clearDecoration()
        }
        csmName.setUserInfo(userModel.stageName, 0, userModel.vipLevel)
        val nameInfo = userModel.userNameColorModel
        // Name colors are set only when both are non-empty; otherwise the name view keeps the
        // colors it already had.
        if (!nameInfo.baseColor.isNullOrEmpty() && !nameInfo.lightColor.isNullOrEmpty()) {
            csmName.setNameColors(nameInfo.baseColor, nameInfo.lightColor)
        }
        csmName.setNobleUserImg(userModel.nobleUserModel.nobleImage)
        // The color animation starts only for a noble user whose noble status is visible.
        csmName.setColorAnimationStart(userModel.isNoble && userModel.isNobleVisiable)

        val isCurUser = UserManager.isCurrentUser(userModel.userID)
        // For example, with followFull false and isFollowed true the toggle is hidden, and with
        // followFull true and isFollowed true it is shown checked. The current user is always
        // hidden.
        if (isCurUser || (!followFull && userModel.isFollowed)) {
            tglFollow.visibility = View.GONE
        } else {
            tglFollow.visibility = View.VISIBLE
            tglFollow.isChecked = userModel.isFollowed
        }

        // A null stamp is formatted as 0L, but the next line hides the text, so only non-null
        // stamps are seen.
        txtStamp.text = TextFormatter.formatTimeAgo(false, stamp ?: 0L)
        txtStamp.isVisible = stamp != null
        txtAddress.text = address
        // A non-null address keeps the view visible even when it is empty.
        txtAddress.isVisible = address != null
    }
}
