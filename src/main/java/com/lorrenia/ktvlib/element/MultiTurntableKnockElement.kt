/*
 * A pop-up card showing who is knocking: bind fills the avatar, name and prompt, shows the card,
 * and schedules an automatic hide three seconds later through an Rx chain kept in disposables.
 * show and hide fade the whole element while scaling the inner content about its centre.
 * animateToTarget instead shrinks and moves the element toward a given rectangle before hiding it.
 * The mini button forwards clicks to elementListener, and pending timers are cancelled when the
 * view detaches.
 */
package com.lorrenia.ktvlib.element

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.addListener
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class MultiTurntableKnockElement @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, set, defStyleAttr), View.OnClickListener {
    
    interface ElementListener {
        fun onMiniClick(): Boolean
    }

    private val imbMiniDelegate by bindView<ImageButton>(R.id.imb_mini)
    private val lytContentDelegate by bindView<ViewGroup>(R.id.lyt_content)
    private val civAvatarDelegate by bindView<BadgeAvatarView>(R.id.civ_avatar)
    private val txtPromptDelegate by bindView<TextView>(R.id.txt_prompt)

    private val tvOuterNameDelegate by bindView<TextView>(R.id.outer_name)
    private val ivOutEmojiDelegate by bindView<ImageView>(R.id.out_emoji)
    
    var elementListener: ElementListener? = null
    
    /**
     * Holds the pending auto-hide subscription; it is cleared on rebind and on detach so a stale
     * timer cannot hide the card.
     */
    private val disposables = CompositeDisposable()

    init {
        View.inflate(context, R.layout.layout_multi_turntable_knock, this)
        imbMiniDelegate.setOnClickListener(this)
    }

    /**
     * Clearing here stops the delayed hide from touching a view that has left the window.
     */
    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }

    override fun onClick(v: View) {
        if (v == imbMiniDelegate) {
            elementListener?.let {
                it.onMiniClick()
            }
        }
    }

    /**
     * With animation, the whole element fades in over 300 ms while the content grows from 20% to
     * full size about its own centre; the overshoot interpolator carries it briefly past full size
     * before it settles.
     */
    fun show(animation: Boolean) {
        if (visibility == View.VISIBLE) {
            return
        }
        visibility = View.VISIBLE
        if (animation && windowVisibility == View.VISIBLE) {
            AlphaAnimation(0f, 1f).apply {
                duration = 300
            }.let { startAnimation(it) }
            
            ScaleAnimation(
                0.2f, 1f,
                0.2f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            ).apply {
                duration = 300
                interpolator = OvershootInterpolator()
            }.let {
                lytContentDelegate.startAnimation(it)
            }
            
        }
    }

    fun hide(animation: Boolean = true) {
        if (visibility != View.VISIBLE) {
            return
        }

        visibility = View.INVISIBLE
        // Same timing as show, reversed but without the overshoot, so the content shrinks straight
        // to 20% while the element fades out.
        if (animation && windowVisibility == View.VISIBLE) {
            AlphaAnimation(1f, 0f).apply {
                duration = 300
            }.let { 
                startAnimation(it)
            }
            
            ScaleAnimation(
                1f, 0.2f,
                1f, 0.2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            ).apply {
                duration = 300
            }.let {
                lytContentDelegate.startAnimation(it)
            }
        }
    }


    /**
     * Arguments are in pixels. The scale factor is target size over current size, e.g. a 100 px
     * wide target on a 500 px element gives 0.2 horizontally, pivoted at the element's centre. At
     * the same time the translate shifts the element by translateX/translateY and alpha drops to
     * 0.1.
     */
    fun animateToTarget(translateX: Float, translateY: Float, width: Float, height: Float) {
        if (visibility != View.VISIBLE) {
            return
        }

        val animation = AnimationSet(false).apply {
            duration = 300
            addAnimation(
                ScaleAnimation(1f, width / this@MultiTurntableKnockElement.width, 1f, height / this@MultiTurntableKnockElement.height, this@MultiTurntableKnockElement.width / 2f, this@MultiTurntableKnockElement.height / 2f)
            )
            addAnimation(
                TranslateAnimation(
                    0f, translateX,
                    0f, translateY
                )
            )
            addAnimation(AlphaAnimation(1f, 0.1f))
        }.also {
            // Visibility stays VISIBLE while the set runs and is switched to INVISIBLE only from
            // the callback given to addListener.
            it.addListener(null, {
                visibility = View.INVISIBLE
            })
        }

        startAnimation(animation)
    }

    fun bind(userInfo: UserInfo?) {
        // A null user leaves the current content, visibility and timer untouched.
        if (userInfo == null) {
            return
        }
        val user =  userInfo.transformToUserModel()
        civAvatarDelegate.setBadgeDataFull(
            user?.avatar,
            user?.verifiedInfo?.verifiedType,
            user?.portraitPendantInfo?.url,
            user?.portraitPendantInfo?.type,
            user?.portraitPendantInfo?.webpRes?.largeRes
        )

        tvOuterNameDelegate.text = user?.stageName

        txtPromptDelegate.text = ResourceUtils.getFormattedString(R.string.ktv_multi_turntable_knock_prompt, "")

        val pendantUrl = user?.portraitPendantInfo?.url
        // With a portrait pendant the emoji gets the 12 margin dimension; otherwise it gets the 16
        // one.
        val margin = if (!TextUtils.isEmpty(pendantUrl)) {
            ResourceUtils.getDimensionPixelSize2(R.dimen.margin_normal_12)
        } else {
            ResourceUtils.getDimensionPixelSize2(R.dimen.margin_normal_16)
        }
        // The cast assumes FrameLayout.LayoutParams, so the emoji's parent must be a FrameLayout;
        // reassigning the params requests a new layout.
        ivOutEmojiDelegate.layoutParams =
            (ivOutEmojiDelegate.layoutParams as LayoutParams).apply {
                marginEnd = margin
                bottomMargin = margin
            }

        // 出现3S后自动收起
        disposables.clear()
        // Clearing first cancels any earlier timer, so a rebind restarts the three-second
        // countdown. show runs on the main thread. delay moves emission to RxJava's computation
        // scheduler, which is why a second observeOn brings hide back to the main thread.
        val disposable = Single.just(Unit).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { show(true) }
            .delay(3000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer<Unit> {
                hide()
            })
        disposables.add(disposable)
    }

}
