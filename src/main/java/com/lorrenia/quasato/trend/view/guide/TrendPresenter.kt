/*
 * Shows a swipe guide over the trend feed by adding a full-size guide view to a parent and driving
 * a ValueAnimator that plays twice. The animator either scrolls a RecyclerView or feeds synthetic
 * touch events to a SwipeGestureDetector. Both show methods store the overlay in tipsView and the
 * animator in animator, and dismiss and dismissIfRunning later cancel them. The finishing paths
 * remove the overlay and notify MidSingGuide.
 */
package com.lorrenia.quasato.trend.view.guide

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.quasato.general.view.SwipeGestureDetector
import com.lorrenia.quasato.sing.guide.MidSingGuide
import com.lorrenia.quasato.user.state.UserGuideStateManager

class TrendPresenter {
    companion object {
        /**
         * Both values are computed once, when the companion is initialised; the recycler run
         * scrolls by scrollDistance while the tips panel rises by translationDistance.
         */
        val scrollDistance = ResourceUtils.dpToPx(300)
        val translationDistance = ResourceUtils.dpToPx(300)
    }


    /**
     * Holds the overlay added by the latest show call; dismiss removes it and resets the guide
     * state only when it is set.
     */
    var tipsView: SwipeGuideView? = null
        private set
    /**
     * 滑动动画
     */
    var animator: ValueAnimator? = null
        private set

    /**
     * 使用 RecyclerView.scrollBy 来完成这个滑动动画
     */
    fun showOnRecyclerView(recyclerView: RecyclerView, parent: ViewGroup
    ) : ValueAnimator? {
        // Returns null without adding anything when the guide state says not to show. Otherwise
        // the flags are written before the animation starts, so an interrupted run still counts as
        // shown.
        if (!UserGuideStateManager.shouldShowGuide())
            return null
        AppPreferences2.setTrendSwipeGuideShowed(true)
        UserGuideStateManager.dismissGuide(true)

        tipsView = SwipeGuideView(parent.context)
        // -1 is MATCH_PARENT in both directions, so the overlay covers the parent and can catch
        // taps.
        parent.addView(tipsView, ViewGroup.LayoutParams(-1, -1))

        // 动画1.5s后开始，持续1.2s
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            startDelay = 1500
            duration = 1200
            interpolator = AccelerateDecelerateInterpolator()
            // Holds the scroll already applied, in pixels. The update and end listeners share it,
            // and it is reset before the second run.
            var lastOffset = 0f
            addUpdateListener {
                val alpha = it.animatedValue as Float
                // scrollBy is relative, so each frame applies only the difference from the last
                // one. For example, with scrollDistance 900 px, value 0.5 and lastOffset 360, dy
                // is 450 - 360 = 90.
                val dy = ((scrollDistance * alpha) - lastOffset).toInt()
                recyclerView.scrollBy(0, dy)
                tipsView?.llTips?.translationY = -translationDistance * alpha
                // The tips stay opaque for the first 70% of the run and then fade linearly: (value
                // - 1) / -0.3 gives 1 at 0.7, 0.5 at 0.85 and 0 at 1.
                if (alpha <= 0.7f) {
                    tipsView?.llTips?.alpha = 1f
                } else {
                    tipsView?.llTips?.alpha = (alpha - 1) / -0.3f
                }
                lastOffset = scrollDistance * alpha
            }
            addListener(object : Animator.AnimatorListener {
                // Counts runs: 1 during the first run and 2 during the replay. Cancel forces 2, so
                // the end callback that follows a cancel takes the cleanup branch.
                private var playCount = 1

                override fun onAnimationCancel(animation: Animator?) {
                    playCount = 2
                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    // After the first run, the list scrolls back 500 ms later and the same
                    // animator replays after a 2000 ms delay. lastOffset is zeroed so the replay's
                    // deltas start again from zero.
                    if (playCount < 2) {
                        val backOffset = lastOffset.toInt()
                        lastOffset = 0f
                        recyclerView.postDelayed({
                            recyclerView.smoothScrollBy(0, -backOffset, DecelerateInterpolator())
                        }, 500)
                        this@TrendPresenter.animator?.startDelay = 2000
                        this@TrendPresenter.animator?.start()
                        playCount += 1
                    } else {
                        // Runs after the replay or after a cancel: scrolls back, removes the
                        // overlay and releases the guide state.
                        recyclerView.postDelayed({
                            recyclerView.smoothScrollBy(0, -lastOffset.toInt(), DecelerateInterpolator())
                            parent.removeView(tipsView)
                            UserGuideStateManager.resetDismissed()
                            MidSingGuide.onTrendGuideDismissed()
                        }, 500)
                    }
                }

                override fun onAnimationStart(animation: Animator?) {

                }

            })

        }
        parent.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {
            }

            override fun onViewDetachedFromWindow(v: View?) {
                // Only update listeners are removed, so a cancel still reaches the animator's end
                // listener.
                animator?.removeAllUpdateListeners()
                animator?.cancel()
            }

        })
        // A tap cancels the animator and removes the overlay at once. Once the animator has
        // started, the cancel also reaches onAnimationEnd, which posts the same cleanup 500 ms
        // later.
        tipsView?.setOnClickListener {
            this.animator?.let {
                it.removeAllUpdateListeners()
                it.cancel()
            }
            parent.removeView(tipsView)
            UserGuideStateManager.resetDismissed()
            MidSingGuide.onTrendGuideDismissed()
        }
        animator?.start()
        return animator
    }

    fun showWithGesture(gestureHelper: SwipeGestureDetector, parent: ViewGroup, contentView: View) {
        // Returns early when the stored flag is set; otherwise the flag is written before the
        // overlay is added.
        if (AppPreferences2.getTrendVideoSwipeGuideShowed2())
            return
        AppPreferences2.setTrendVideoSwipeGuideShowed(true)
        tipsView = VideoSwipeGuideView(parent.context)
        parent.addView(tipsView, ViewGroup.LayoutParams(-1, -1))

        parent.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {
            }

            override fun onViewDetachedFromWindow(v: View?) {
                animator?.removeAllUpdateListeners()
                animator?.cancel()
            }

        })

        // Reuses the tips panel's RelativeLayout params when it has them, else builds 300 × 250 dp
        // ones. The top margin is a fifth of the height left beside a 250 dp panel: on a 2000 px
        // screen at 3x density, (2000 - 750) / 5 = 250 px.
        val lp = tipsView?.llTips?.layoutParams as? RelativeLayout.LayoutParams ?: RelativeLayout.LayoutParams(ResourceUtils.dpToPx(300), ResourceUtils.dpToPx(250))
        // The drag length is 9% of the screen height, for example 180 px on a 2000 px screen.
        val dy = ScreenUtils.getScreenHeight() * 0.09f

        lp.topMargin = (ScreenUtils.getScreenHeight() - ResourceUtils.dpToPx(250)) / 5
        tipsView?.llTips?.layoutParams = lp

        this.animator = ValueAnimator.ofFloat(0f, dy).apply {
            duration = 400
            startDelay = 1000
            interpolator = LinearInterpolator()

            // Each frame sends ACTION_MOVE at x 400 and y 500 plus the animated value. Together
            // with DOWN at start and UP at end, the detector sees a vertical drag of dy pixels.
            addUpdateListener { animation ->
                val event = MotionEvent.obtain(
                        SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                        400f, 500f + animation.animatedValue as Float, 0
                )
                gestureHelper.onTouch(contentView, event)
            }

            addListener(object : Animator.AnimatorListener {
                private var playCount = 1
                // Set by cancel, so the end callback that follows neither sends a second ACTION_UP
                // nor replays.
                private var cancelled = false

                override fun onAnimationRepeat(animation: Animator?) {}

                override fun onAnimationEnd(animation: Animator?) {
                    if (cancelled) return
                    val event = MotionEvent.obtain(
                            SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                            400f, 500f + dy, 0
                    )
                    gestureHelper.onTouch(contentView, event)
                    // Replays once after a 1000 ms delay. After the second run, the cleanup is
                    // posted to contentView rather than run inside the callback.
                    if (playCount < 2) {
                        this@TrendPresenter.animator?.startDelay = 1000
                        this@TrendPresenter.animator?.start()
                        playCount += 1
                    } else {
                        contentView.post {
                            this@TrendPresenter.animator?.removeAllUpdateListeners()
                            this@TrendPresenter.animator?.cancel()
                            parent.removeView(tipsView)
                            UserGuideStateManager.resetDismissed()
                            MidSingGuide.onTrendGuideDismissed()
                        }
                    }
                }

                // Closes the synthetic gesture with ACTION_UP so the detector is not left
                // mid-drag.
                override fun onAnimationCancel(animation: Animator?) {
                    cancelled = true
                    val event = MotionEvent.obtain(
                            SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                            400f, 500f + dy, 0
                    )
                    gestureHelper.onTouch(contentView, event)
                }

                // Runs on every start, including the replay, so each run opens with its own
                // ACTION_DOWN at (400, 500).
                override fun onAnimationStart(animation: Animator?) {
                    val event = MotionEvent.obtain(
                            SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                            400f, 500f, 0
                    )
                    gestureHelper.onTouch(contentView, event)
                }
            })

        }

        tipsView?.setOnClickListener {
            animator?.let {
                it.removeAllUpdateListeners()
                it.cancel()
            }

            parent.removeView(tipsView)
            UserGuideStateManager.resetDismissed()
            MidSingGuide.onTrendGuideDismissed()
        }

        this.animator?.start()

    }

    /**
     * Cancels the animator and removes the overlay, resetting the guide state if one was added;
     * MidSingGuide is notified in every case. For the recycler guide, the cancel also triggers the
     * end listener's delayed cleanup.
     */
    fun dismiss(parent: ViewGroup) {
        animator?.removeAllUpdateListeners()
        animator?.cancel()
        parent.clearAnimation()
        if (this.tipsView != null) {
            parent.removeView(tipsView)
            UserGuideStateManager.resetDismissed()
        }
        MidSingGuide.onTrendGuideDismissed()
    }

    fun dismissIfRunning(parent: ViewGroup) {
        // isRunning is false during a start delay, so nothing is dismissed in the initial delay or
        // in the pause before the replay.
        if (this.animator?.isRunning == true) {
            dismiss(parent)
        }
    }
}
