/*
 * Extensions that attach lambda callbacks to view Animations and restart them on a view.
 * addListener wraps the non-null lambdas in one AnimationListener and returns the same animation,
 * so calls can chain. withAnimationListener and the lambda form of restartAnimation pass only
 * start and end through it. The two-argument restartAnimation goes through start, which clears the
 * view's current animation first.
 */
package com.lorrenia.framework.utils.extensions

import android.view.View
import android.view.animation.Animation

inline fun <T: Animation>T.addListener(
        noinline onStart: ((animation: Animation?)->Unit)? = null,
        noinline onEnd: ((animation: Animation?)->Unit)? = null,
        noinline onRepeat: ((animation: Animation?)->Unit)? = null): T {
    // With no callbacks, no listener is set, so any listener already on the animation is kept.
    if (onStart == null && onEnd == null && onRepeat == null){
        return this
    }

    // An Animation holds a single listener, so this replaces whatever an earlier addListener call
    // set.
    setAnimationListener(object: Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {
            onRepeat?.invoke(animation)
        }

        override fun onAnimationEnd(animation: Animation) {
            onEnd?.invoke(animation)
        }

        override fun onAnimationStart(animation: Animation) {
            onStart?.invoke(animation)
        }
    })

    return this
}

inline fun <T: Animation>T.start(view: View){
    // Clearing first cancels any running animation on the view before this one begins.
    view.clearAnimation()
    view.startAnimation(this)
}

/** addListener under the names other files use; the same animation comes back for chaining. */
fun <T : Animation> T.withAnimationListener(
        onStart: ((animation: Animation?) -> Unit)? = null,
        onEnd: ((animation: Animation?) -> Unit)? = null): T = addListener(onStart, onEnd)

/**
 * This form only attaches the listener; starting it is left to start(view).
 */
fun <T : Animation> T.restartAnimation(
        onStart: ((animation: Animation?) -> Unit)? = null,
        onEnd: ((animation: Animation?) -> Unit)? = null): T = addListener(onStart, onEnd)

/** Stops what the view is animating and starts animation on it from the beginning. */
fun restartAnimation(animation: Animation, view: View) = animation.start(view)
