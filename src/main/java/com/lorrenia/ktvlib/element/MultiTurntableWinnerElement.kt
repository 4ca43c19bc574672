/*
 * A winner banner showing a user's avatar, stage name and gold-coin amount. bind fills those
 * views, shows the banner at once, hides it five seconds later through an Rx chain held in
 * disposables, and tries to play a winner video. show and hide scale between 80% and full size
 * about the centre while fading, and the glory background rotates only while the banner is shown.
 * The banner's own visibility changes are reported through onVisibilityChangedListener, and
 * pending timers are cancelled on detach.
 */
package com.lorrenia.ktvlib.element

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.startSelfRotate
import com.lorrenia.framework.utils.extensions.stopSelfRotate
import com.lorrenia.live.module.winner.WinnerAnimHelper
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.online.badge.AvatarResourceManager
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.view.VideoAnimationView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 麦转赢家元素
 * **/
class MultiTurntableWinnerElement@JvmOverloads constructor(
        context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, set, defStyleAttr)  {

    private val disposables = CompositeDisposable()
    private val civAvatarDelegate by bindView<BadgeAvatarView>(R.id.civ_avatar)
    private val stagenameDelegate by bindView<TextView>(R.id.txt_stagename)
    private val goldcoinDelegate by bindView<TextView>(R.id.txt_goldcoin)
    private val gloryBackgroundDelegate by bindView<View>(R.id.glory_background)

    private val playerViewDelegate by bindView<VideoAnimationView>(R.id.player_view)

    init {
        View.inflate(context, R.layout.layout_multi_turntable_winner, this)
    }

    var onVisibilityChangedListener: ToggleListener? = null

    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }

    /**
     * Ancestors' changes also arrive here; only this view's own changes are forwarded.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if(changedView == this) {
            onVisibilityChangedListener?.onToggle(this, visibility == View.VISIBLE)
        }
    }

    fun show(animation: Boolean) {
        if (visibility == View.VISIBLE) {
            return
        }
        visibility = View.VISIBLE

        // Rotation starts whether or not the entry is animated, with 10 * 1000 = 10000 passed to
        // startSelfRotate.
        gloryBackgroundDelegate.startSelfRotate(10 * 1000)
        if (animation && windowVisibility == View.VISIBLE) {
            val animation = AnimationSet(false).apply {
                duration = 300
                // The pivot is width / 2f, height / 2f in pixels, so the banner grows from 0.8 to
                // 1 about its centre over 300 ms.
                addAnimation(ScaleAnimation(0.8f, 1f, 0.8f, 1f, width / 2f, height / 2f))
                addAnimation(AlphaAnimation(0f, 1f))
            }
            startAnimation(animation)
        }

    }

    fun hide(animation: Boolean = true) {
        if (visibility != View.VISIBLE) {
            return
        }
        // Hidden at once; the attached 300 ms shrink-and-fade is still drawn while the view is
        // INVISIBLE.
        visibility = View.INVISIBLE
        gloryBackgroundDelegate.stopSelfRotate()

        if (animation && windowVisibility == View.VISIBLE) {
            val animation = AnimationSet(false).apply {
                duration = 300
                addAnimation(ScaleAnimation(1f, 0.8f, 1f, 0.8f, width / 2f, height / 2f))
                addAnimation(AlphaAnimation(1f, 0f))
            }
            startAnimation(animation)
        }
    }

    fun bind(userInfo: UserInfo?, goldCoin: Int) {
        // A null user changes nothing and starts neither the timer nor the video.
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

        stagenameDelegate.text = user?.stageName
        goldcoinDelegate.text = goldCoin.toString()

        // show runs on the main thread. delay switches emission to RxJava's computation scheduler,
        // so the second observeOn brings hide back to the main thread after 5000 ms.
        val disposable = Single.just(Unit).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { show(true) }
                .delay(5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.functions.Consumer<Unit> {
                    hide(true)
                })
        disposables.add(disposable)

        playWinnerVideo()

    }



    /**
     * A video plays only when a file exists at the path WinnerAnimHelper reports; in that case the
     * view gets that source and is prepared. Otherwise it asks AvatarResourceManager to preload
     * resources, and no video is set on this call.
     */
    private fun playWinnerVideo() {
        var winnerAnimHelper = WinnerAnimHelper.getInstance()

        var  winnerAnimPath = winnerAnimHelper.winnerAnimPath

        if(File(winnerAnimPath).exists()) {
            playerViewDelegate.setVideoSource(winnerAnimPath)
            playerViewDelegate.prepare()
        } else {
            AvatarResourceManager.preloadKtvFeedSvga();
        }

    }
}
