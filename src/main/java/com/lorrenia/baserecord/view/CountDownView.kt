/*
 * Runs a countdown of countSecond seconds on a single image. A pop-in animation set shows the
 * current number. A one-second RxJava interval then lowers the count on the main thread and plays
 * a shrink set, which chains into the pop-in set. At zero the view hides itself and reports
 * onCountdownEnd. Hiding the view disposes the timer and reports onDismissed, while detaching
 * disposes the timer and cancels both sets. show copies countSecond once, so the value must be set
 * before the call.
 */
package com.lorrenia.baserecord.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorrenia.baserecord.R
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * description：录制倒计时
 */
class CountDownView
    (ctx: Context, att: AttributeSet) : FrameLayout(ctx, att) {

    private val ivCountDown by ViewFinder.bindView<ImageView>(this, R.id.iv_countdown)

    private val setOut by lazy { AnimatorSet() }
    private val setIn by lazy { AnimatorSet() }
    /**
     * 计时秒，限制在1到6之间
     */
    var countSecond: Int = 3
        set(countSecond) {
            // Clamps to 1..6, the numbers show has drawables for; for example 9 becomes 6 and 0
            // becomes 1.
            field = Math.min(countSecond, 6)
            field = Math.max(field, 1)
        }

    // Holds the interval subscription; it is null when no timer exists and is recreated by
    // addDisposable.
    private var compositeDisposable: CompositeDisposable? = null

    var timeEndListener: TimeEndListener? = null

    init {
        LayoutInflater.from(ctx).inflate(R.layout.baserecord_view_count_down, this)
    }

    fun show() {
        setVisibility(View.VISIBLE)
        // Drops the timer from an earlier call, so repeated calls do not stack intervals that
        // lower separate counts.
        disposeTimer()
        // Listeners from earlier calls captured an older countDown variable, so clearing them
        // keeps stale numbers and chained starts from firing.
        setOut.removeAllListeners()
        setIn.removeAllListeners()
        // Shared by the start listener and the timer lambda. With countSecond 3 the image shows 3,
        // then 2 and 1 on the first two ticks, and the third tick hides the view.
        var countDown = countSecond
        val animatorX = ObjectAnimator.ofFloat(ivCountDown, View.SCALE_X, 1f, 0f)
        val animatorY = ObjectAnimator.ofFloat(ivCountDown, View.SCALE_Y, 1f, 0f)
        animatorX.duration = 200
        animatorY.duration = 200
        // Both sets are lazy singletons, so each call to show replaces the listeners of the
        // previous one.
        setOut.playTogether(animatorY, animatorX)
        setOut.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                setIn.start()
            }
        })
        val animatorInX = ObjectAnimator.ofFloat(ivCountDown, View.SCALE_X, 0f, 1f)
        val animatorInY = ObjectAnimator.ofFloat(ivCountDown, View.SCALE_Y, 0f, 1f)
        animatorInX.duration = 350
        animatorInY.duration = 350
        animatorInX.interpolator = OvershootInterpolator()
        animatorInY.interpolator = OvershootInterpolator()
        setIn.playTogether(animatorInY, animatorInX)
        setIn.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // The image is swapped when the set starts, while the scale is still 0, so the
                // change is not seen before the image grows back.
                when (countDown) {
                    6 -> ivCountDown.setImageResource(R.drawable.image_shoot_countdown_6)
                    5 -> ivCountDown.setImageResource(R.drawable.image_shoot_countdown_5)
                    4 -> ivCountDown.setImageResource(R.drawable.image_shoot_countdown_4)
                    3 -> ivCountDown.setImageResource(R.drawable.image_shoot_countdown_3)
                    2 -> ivCountDown.setImageResource(R.drawable.image_shoot_countdown_2)
                    1 -> ivCountDown.setImageResource(R.drawable.image_shoot_countdown_1)
                    else -> {
                    }
                }
            }
        })
        setIn.start()
        // The first tick comes one second after subscribing, and the error consumer ignores
        // errors.
        val disposable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Long> {
            countDown--
            if (countDown == 0) {
                // Setting GONE runs onVisibilityChanged first, so listeners receive onDismissed
                // before onCountdownEnd, and the timer is disposed there.
                visibility = View.GONE
                timeEndListener?.onCountdownEnd()
            } else {
                setOut.start()
            }

        }, Consumer<Throwable> { })
        addDisposable(disposable)
    }

    private fun disposeTimer() {
        // When compositeDisposable is null, the safe calls do nothing and the field stays null.
        if (compositeDisposable?.isDisposed != true) {
            compositeDisposable?.dispose()
            compositeDisposable = null
        }
    }

    private fun addDisposable(disposable: Disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable?.add(disposable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtils.verbose("CountDownView", "onDetachedFromWindow-----")
        disposeTimer()
        setOut.cancel()
        setIn.cancel()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        when (visibility) {
            // This branch also runs when an ancestor's visibility changes, since changedView may
            // be a parent.
            View.GONE -> {
                timeEndListener?.onDismissed()
                disposeTimer()
            }
            // INVISIBLE is turned into GONE, which runs the GONE branch and fires onDismissed.
            View.INVISIBLE -> {
                setOut.cancel()
                setIn.cancel()
                this@CountDownView.visibility = View.GONE
            }
        }
    }

    // onDismissed also fires when the countdown ends normally, because the view hides itself at
    // zero.
    interface TimeEndListener {
        fun onCountdownEnd()

        fun onDismissed()
    }
}
