/*
 * Cycles through a list of live and party items inside a FrameLayout, showing one item every ten
 * seconds with a slide-in, an avatar pulse and a ripple, then a slide-out. setData replaces the
 * list and starts an RxJava interval whose ticks run on the main thread. Each tick takes the item
 * at currentIndex, advances the index with wraparound and hands the item to setLiveInfo.
 * setLiveInfo binds the views, stores the item for the click handler and logs a show event.
 * stopAnimations cancels the timer and resets the index, while stopAll keeps the index so that
 * restartCircle resumes from the item that was next.
 */
package com.lorrenia.quasato.playdetail.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.RippleBackground
import com.lorrenia.quasato.trend.bean.LivePartyItem
import com.lorrenia.framework.utils.extensions.CollectionUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class KtvLiveScrollView: FrameLayout {

    companion object {}

    /**
     * Each of these properties calls findViewById on every read and caches nothing, so they
     * resolve against the layout the constructor inflates into this view.
     */
    private val tvLiveDesc: TextView get() = findViewById(R.id.tv_live_desc)

    private val itemCardAvatar: CircleImageView get() = findViewById(R.id.item_card_avatar)

    private val itemCardTypeCircle: ImageView get() = findViewById(R.id.item_card_type_circle)

    private val itemCardTypeCircleBorder: ImageView get() = findViewById(R.id.item_card_avatar_border)

    private val flClose: View get() = findViewById(R.id.fl_close)

    private val itemCardType: ImageView get() = findViewById(R.id.item_card_type)

    private val itemRlAvatar: View get() = findViewById(R.id.item_rl_avatar)

    private val flLiveContent: View get() = findViewById(R.id.fl_live_content)

    private val unstableLoadingContainer: RippleBackground get() = findViewById(R.id.unstable_loading_container)

    /**
     * Holds its own copy of the list passed to setData, so later changes to the caller's list do
     * not affect the cycle.
     */
    private val partyItems: MutableList<LivePartyItem> = ArrayList()
    /**
     * Index of the next item to show, kept between 0 and size - 1; with 3 items it runs 0, 1, 2,
     * 0.
     */
    private var currentIndex = 0
    /**
     * Stays null until the first start; cancelCircle disposes it but does not set it back to null.
     */
    private var circleDisposable: Disposable? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflates into this view itself, so the getters above find the children directly.
        inflate(context, R.layout.play_detail_live_scroll, this)
    }

    /**
     * Click listeners are set again on every call and replace the earlier ones; an empty list
     * hides the view and starts no timer.
     */
    fun setData(partyItemList: List<LivePartyItem>) {
        // Stops any running cycle and resets the index to 0, so the new list starts at its first
        // item.
        cancelCircle(true)
        partyItems.clear()
        if (partyItemList.isNotEmpty()) {
            partyItems.addAll(partyItemList)
            startCircle()
        } else {
            visibility = View.GONE
        }
        // Opens the item currently on screen, which setLiveInfo stores as the avatar's tag.
        flLiveContent.setOnClickListener {
            // The tag is unset until the first item is shown, so it is checked before use.
            val item = itemCardAvatar.getTag(R.id.key_model) as? LivePartyItem
            if (item != null) {
                logLiveEvent(item, true)
                DeepLinkHandler.openUrl(context, item.url)
            }
        }
        // Close leaves the cycle stopped at the first item until setData or restartCircle is
        // called again.
        flClose.setOnClickListener {
            visibility = View.GONE
            stopAnimations()
        }
    }

    // Shows the next item every 10 seconds, wrapping around at the end of the list.
    private fun startCircle() {
        if (!CollectionUtils.isEmpty(partyItems)) {
            cancelCircle(true)
            // With an initial delay of 0 the first item shows at once; later ticks come every
            // 10000 ms, just after the 9500 ms offset slide-out in setLiveInfo has begun.
            circleDisposable = Observable.interval(0, 10000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (!CollectionUtils.isEmpty(partyItems)) {

                        try {
                            val item = partyItems[currentIndex]
                            currentIndex++
                            if (currentIndex == partyItems.size) {
                                currentIndex = 0
                            }
                            setLiveInfo(item)
                        } catch (e: Exception) {
                            AppLog.error("startCircleLive subscribe error", e)
                            // The timer keeps running and currentIndex has already advanced, so
                            // the next tick shows the item after the failing one.
                        }

                    } else {
                        // Reached only if the list became empty while the timer was running; the
                        // view is hidden and the timer stopped.
                        visibility = View.GONE
                        cancelCircle(true)
                    }
                }, CircleLiveErrorHandler(), EmptyCompleteAction())
        }
    }

    /**
     * Sets the avatar, description and type theme for one item, then plays slide-in, pulse and
     * ripple, and slide-out after a 9500 ms offset.
     */
    private fun setLiveInfo(item: LivePartyItem) {
        // The click listener set in setData reads this tag to find the item now on screen.
        itemCardAvatar.setTag(R.id.key_model, item)
        GlideSdk.with(itemCardAvatar)
            .load(item.profileImage)
            .placeholder(R.drawable.user_avatar_default)
            .dontAnimate()
            .centerCrop()
            .into(itemCardAvatar)
        // An empty description leaves the previous item's text in place.
        if (!TextUtils.isEmpty(item.desc)) {
            tvLiveDesc.text = item.desc
        }
        // Type 1 selects the live theme, 0 the ktv theme and 2 the vocal theme; any other value
        // keeps the previous item's drawables and ripple colour.
        when (item.type) {
            1 -> {
                itemCardTypeCircleBorder.setBackgroundResource(R.drawable.bg_feature_oval_small_gradient_live)
                unstableLoadingContainer.setColor(ResourceUtils.getColor2(R.color.live_oval))
                itemCardType.setBackgroundResource(R.drawable.icon_follow_list_live)
                itemCardTypeCircle.setBackgroundResource(R.drawable.bg_feature_ractangle_small_gradient_live)
            }
            0 -> {
                itemCardTypeCircleBorder.setBackgroundResource(R.drawable.bg_feature_oval_small_gradient_ktv)
                unstableLoadingContainer.setColor(ResourceUtils.getColor2(R.color.ktv_oval))
                itemCardType.setBackgroundResource(R.drawable.icon_follow_list_party)
                itemCardTypeCircle.setBackgroundResource(R.drawable.bg_feature_ractangle_small_gradient_ktv)
            }
            2 -> {
                itemCardTypeCircleBorder.setBackgroundResource(R.drawable.bg_feature_oval_small_gradient_vocal)
                unstableLoadingContainer.setColor(ResourceUtils.getColor2(R.color.vocal_oval))
                itemCardType.setBackgroundResource(R.drawable.icon_follow_list_vocal)
                itemCardTypeCircle.setBackgroundResource(R.drawable.bg_feature_ractangle_small_gradient_vocal)
            }
        }
        // Drops the previous item's animation and hides the ripple, so the ripple appears only
        // after the new slide-in ends.
        clearAnimation()
        unstableLoadingContainer.stopRippleAnimation()
        unstableLoadingContainer.visibility = View.GONE
        // Passing true makes both child animations share one interpolator; they start together,
        // and the start offset holds the slide-out back.
        val set = AnimationSet(true)
        this.animation = set
        val trainInAnimation = AnimationUtils.loadAnimation(context, R.anim.tran_right_in)
        set.addAnimation(trainInAnimation)
        trainInAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                itemRlAvatar.clearAnimation()
                val animation = AnimationUtils.loadAnimation(context, R.anim.scale_play_detail)
                itemRlAvatar.animation = animation
                animation.start()
                unstableLoadingContainer.startRippleAnimation()
                unstableLoadingContainer.visibility = View.VISIBLE
            }

            override fun onAnimationStart(animation: Animation?) {
                // Shows the view again after the previous slide-out hid it.
                visibility = View.VISIBLE
            }

        })
        val trainOutAnimation = AnimationUtils.loadAnimation(context, R.anim.tran_right_out)
        trainOutAnimation.startOffset = 9500
        set.addAnimation(trainOutAnimation)
        set.start()
        trainOutAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}

            // Hides the whole view once the slide-out ends; the next tick's slide-in makes it
            // visible again.
            override fun onAnimationEnd(animation: Animation?) {
                visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        // Every shown item logs one show event, and the content click logs a click event through
        // the same method.
        logLiveEvent(item, false)
    }

    /**
     * Uses the same type labels as the themes in setLiveInfo, with an empty label for an unknown
     * type, and sends the room id as extra data; true logs a click and false logs a show.
     */
    private fun logLiveEvent(item: LivePartyItem, live: Boolean) {
        val type = when (item.type) {
            1 -> {
                "live"
            }
            0 -> {
                "ktv"
            }
            2 -> {
                "vocal"
            }
            else -> ""
        }
        val otherValue = mutableMapOf(Pair("room_id", item.roomId))
        if (live) EventLogger.getInstance().click("playdetail", type, StateManager.getInstance().getSource(), otherValue)
        else EventLogger.getInstance().show("playdetail", type, StateManager.getInstance().getSource(), otherValue)
    }

    /**
     * Passing false keeps currentIndex, so a later restartCircle continues with the item that was
     * next.
     */
    private fun cancelCircle(reset: Boolean) {
        // Does nothing when no timer was ever started or when it is already disposed.
        circleDisposable?.takeIf { !it.isDisposed }?.dispose()
        if (reset) {
            currentIndex = 0
        }
    }

    /**
     * Stops the timer, resets to the first item and cancels every animation, including a pending
     * slide-out.
     */
    fun stopAnimations() {
        cancelCircle(true)
        this.animation?.cancel()
        clearAnimation()
        itemRlAvatar.animation?.cancel()
        itemRlAvatar.clearAnimation()
        unstableLoadingContainer.stopRippleAnimation()
    }

    /**
     * Works like stopAnimations but keeps currentIndex, for pausing the cycle and resuming it
     * later with restartCircle.
     */
    fun stopAll() {
        cancelCircle(false)
        this.animation?.cancel()
        clearAnimation()
        itemRlAvatar.animation?.cancel()
        itemRlAvatar.clearAnimation()
        unstableLoadingContainer.stopRippleAnimation()
    }

    /**
     * Resumes the cycle without resetting the index; the first tick fires at once, so after
     * stopAll it shows the item that was next. Does nothing when the list is empty.
     */
    fun restartCircle() {
        if (!CollectionUtils.isEmpty(partyItems)) {
            cancelCircle(false)
            circleDisposable = Observable.interval(0, 10000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (!CollectionUtils.isEmpty(partyItems)) {

                        try {
                            val item = partyItems[currentIndex]
                            currentIndex++
                            if (currentIndex == partyItems.size) {
                                currentIndex = 0
                            }
                            setLiveInfo(item)
                        } catch (e: Exception) {
                            AppLog.error("startCircleLive subscribe error", e)
                            // The timer keeps running and currentIndex has already advanced, so
                            // the next tick shows the item after the failing one.
                        }

                    } else {
                        visibility = View.GONE
                        cancelCircle(true)
                    }
                }, CircleLiveErrorConsumer(), EmptyRunnable())
        }
    }

    /**
     * The completion action is a no-op, because the interval stream does not complete on its own.
     */
    private class EmptyRunnable: Action {
        override fun run() {
        }
    }

    /**
     * Logs an error from the stream; an error ends the subscription, so the cycle stops until it
     * is started again.
     */
    private class CircleLiveErrorConsumer: Consumer<Throwable> {
        override fun accept(t: Throwable) {
            AppLog.error("startCircleLive error", t)
        }
    }

    private class EmptyCompleteAction: Action {
        override fun run() {
        }
    }

    private class CircleLiveErrorHandler: Consumer<Throwable> {
        override fun accept(t: Throwable) {
            AppLog.error("startCircleLive error", t)
        }

    }
}
