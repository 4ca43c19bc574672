/*
 * Renders a group-chat button from a GroupChatKtvButtonBean in one of two layouts: an icon with up
 * to three online-user avatars when the bean has avatar images and an icon, or an icon with a text
 * label when it has only an icon and text. Otherwise the view stays hidden. bind routes by the
 * bean's type to the live or default variant. Each variant switches between the two child layouts,
 * loads images through GlideSdk and sets the click handler, reporting to ButtonListener with the
 * type and a count. Any animator sets the view holds are cancelled when it detaches.
 */
package com.lorrenia.chatlib.view

import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.chatlib.R
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.chatinterfacelib.bean.GroupChatKtvButtonBean
import kotlin.math.min

class ChatCustomButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Both callbacks get the bean's type and a count, and neither is called when that type is
     * null.
     */
    interface ButtonListener {
        fun onButtonShown(type: String, count: Int)

        fun onButtonClicked(type: String, count: Int)
    }

    private val hasUserButtonLayout: RelativeLayout by bindView(R.id.has_user_button_layout)
    private val ivButtonHasUser: ImageView by bindView(R.id.iv_button_has_user)
    private val onLineUser1: AvatarView by bindView(R.id.user1)
    private val onLineUser2: AvatarView by bindView(R.id.user2)
    private val onLineUser3: AvatarView by bindView(R.id.user3)

    private val noUserButtonLayout: LinearLayout by bindView(R.id.no_user_button_layout)
    private val ivButton: ImageView by bindView(R.id.iv_button)
    private val itemDot: ImageView by bindView(R.id.item_dot)
    private val tvButton: TextView by bindView(R.id.tv_button)

    /**
     * Equals the three AvatarView slots; the default button reports this value as its count
     * however many avatars it loaded.
     */
    private val maxAvatarCount = 3

    /**
     * Filled in slot order user1, user2, user3, so index i of the bean's imgs goes to the i-th
     * avatar view.
     */
    private val userAvatars = ArrayList<AvatarView>()
    /**
     * Routes bind to bindLiveButton; every other non-null type goes to bindDefaultButton.
     */
    private val liveButtonType = "live_btn"

    private val fadeDuration = 350L
    private val pulseDuration = 800L
    private val delayDuration = 90L
    /**
     * Nullable; cancelAnimations skips any that are still null.
     */
    private var scaleAnimator: AnimatorSet? = null
    private var alphaAnimator: AnimatorSet? = null
    private var pulseAnimator: AnimatorSet? = null
    private var showAnimation = false

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.chat_group_button_view, this, true)
        userAvatars.add(onLineUser1)
        userAvatars.add(onLineUser2)
        userAvatars.add(onLineUser3)
    }

    /**
     * Hides the view first, so a bean with a null type, or one failing both content checks, leaves
     * it hidden; showAnimation is only stored here.
     */
    fun bind(ktvButton: GroupChatKtvButtonBean, listener: ButtonListener, showAnimation: Boolean) {
        this.visibility = View.GONE
        this.showAnimation = showAnimation
        ktvButton.type?.let {
            when (it) {
                liveButtonType -> { // 直播的ktv
                    bindLiveButton(ktvButton, listener)
                }

                else -> { // 默认的ktv按钮
                    bindDefaultButton(ktvButton, listener)
                }
            }
        }
    }

    private fun bindDefaultButton(
        ktvButton: GroupChatKtvButtonBean?,
        listener: ButtonListener
    ) {
        // Needs non-empty imgs and a non-empty icon; userAvatars is never empty after init, and
        // text is ignored in this branch.
        if (!ktvButton!!.imgs.isNullOrEmpty() && userAvatars.isNotEmpty() && !ktvButton.icon.isNullOrEmpty()) { // 有用户在ktv
            // Resets all slots so avatars from an earlier bind do not stay visible when this bean
            // has fewer images.
            onLineUser1.visibility = View.GONE
            onLineUser2.visibility = View.GONE
            onLineUser3.visibility = View.GONE
            ktvButton.type?.let { listener.onButtonShown(it, maxAvatarCount) }

            this.visibility = View.VISIBLE
            hasUserButtonLayout.visibility = View.VISIBLE
            noUserButtonLayout.visibility = View.GONE
            GlideSdk.with(this).load(ktvButton.icon).dontTransform().dontAnimate().placeholder(R.drawable.family_place_holder)
                .into(ivButtonHasUser)
            // Five images fill user1 to user3; two fill user1 and user2 and leave user3 hidden; a
            // null entry leaves its slot hidden.
            for (index in 0 until min(ktvButton.imgs!!.size, userAvatars.size)) {
                ktvButton.imgs!![index]?.let {
                    val avatarView = userAvatars[index]
                    avatarView.visibility = View.VISIBLE
                    avatarView.setBorder(R.color.c_FFFAFAFA, 2f)
                    avatarView.loadAvatar(it)
                }
            }

            // Each bind replaces the earlier listener on this layout with one holding the new bean
            // and listener.
            hasUserButtonLayout.setOnClickListener {
                ktvButton.type?.let { listener.onButtonClicked(it, maxAvatarCount) }
            }
        } else if (!ktvButton.icon.isNullOrEmpty() && !ktvButton.text.isNullOrEmpty()) { // 没人在ktv
            this.visibility = View.VISIBLE

            noUserButtonLayout.visibility = View.VISIBLE
            hasUserButtonLayout.visibility = View.GONE
            GlideSdk.with(this).load(ktvButton.icon).dontTransform().dontAnimate().placeholder(R.drawable.family_place_holder)
                .into(ivButton)
            tvButton.text = ktvButton.text
            noUserButtonLayout.setOnClickListener {
                ktvButton.type?.let { listener.onButtonClicked(it, 0) }
            }

            // Here onButtonShown runs after the layout is set up, always with a count of 0.
            ktvButton.type?.let { listener.onButtonShown(it, 0) }
        } else {
            this.visibility = View.GONE
        }
    }

    /**
     * Same branching as bindDefaultButton, but the count sent to the listener is the number of
     * slots considered, not the fixed maximum.
     */
    private fun bindLiveButton(
        ktvButton: GroupChatKtvButtonBean?,
        listener: ButtonListener
    ) {
        if (!ktvButton!!.imgs.isNullOrEmpty() && userAvatars.isNotEmpty() && !ktvButton.icon.isNullOrEmpty()) { // 有用户在ktv
            onLineUser1.visibility = View.GONE
            onLineUser2.visibility = View.GONE
            onLineUser3.visibility = View.GONE

            GlideSdk.with(this).load(ktvButton.icon).dontTransform().dontAnimate().placeholder(R.drawable.family_place_holder)
                .into(ivButtonHasUser)
            this.visibility = View.VISIBLE
            hasUserButtonLayout.visibility = View.VISIBLE
            noUserButtonLayout.visibility = View.GONE
            for (index in 0 until min(ktvButton.imgs!!.size, userAvatars.size)) {
                ktvButton.imgs!![index]?.let {
                    val avatarView = userAvatars[index]
                    avatarView.visibility = View.VISIBLE
                    avatarView.setBorder(R.color.c_FFFAFAFA, 2f)
                    avatarView.loadAvatar(it)
                }
            }

            // Two images give 2, five give 3; null entries inside that range still count.
            val avatarCount = min(ktvButton.imgs!!.size, userAvatars.size)
            ktvButton.type?.let { listener.onButtonShown(it, avatarCount) }
            hasUserButtonLayout.setOnClickListener {
                ktvButton.type?.let { listener.onButtonClicked(it, avatarCount) }
            }
        } else if (!ktvButton.icon.isNullOrEmpty() && !ktvButton.text.isNullOrEmpty()) { // 没人在ktv
            this.visibility = View.VISIBLE

            noUserButtonLayout.visibility = View.VISIBLE
            hasUserButtonLayout.visibility = View.GONE
            GlideSdk.with(this).load(ktvButton.icon).dontTransform().dontAnimate().placeholder(R.drawable.family_place_holder)
                .into(ivButton)
            tvButton.text = ktvButton.text
            noUserButtonLayout.setOnClickListener {
                ktvButton.type?.let { listener.onButtonClicked(it, 0) }
            }

            ktvButton.type?.let { listener.onButtonShown(it, 0) }
        } else {
            this.visibility = View.GONE
        }
    }

    /**
     * Listeners are removed before cancel, so the cancel and end callbacks that cancel fires reach
     * no listener.
     */
    private fun cancelAnimations() {
        pulseAnimator?.let {
            it.removeAllListeners()
            it.cancel()
        }
        scaleAnimator?.let {
            it.removeAllListeners()
            it.cancel()
        }
        alphaAnimator?.let {
            it.removeAllListeners()
            it.cancel()
        }
    }

    /**
     * Cancels first so no animator keeps running against a detached view.
     */
    override fun onDetachedFromWindow() {
        cancelAnimations()
        super.onDetachedFromWindow()
    }
}
