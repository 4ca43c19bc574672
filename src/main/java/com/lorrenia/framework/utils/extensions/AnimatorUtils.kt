/*
 * Attaches lambda callbacks to property Animators. The core addListener extension wraps up to four
 * optional lambdas in one AnimatorListener. An Animator keeps a list of listeners, so each call
 * adds another alongside earlier ones. Every other function here forwards to it:
 * addAnimatorListener and AnimatorUtils.addListener pass all four callbacks, and the rest pass
 * start and end only. When no lambda is given, nothing is added.
 */
package com.lorrenia.framework.utils.extensions

import android.animation.Animator

fun Animator.addListener(
        onStart: ((animation: Animator)->Unit)? = null,
        onEnd: ((animation: Animator)->Unit)? = null,
        onRepeat: ((animation: Animator)->Unit)? = null,
        onCancel: ((animation: Animator)->Unit)? = null) {

    // Skips adding a listener that would do nothing on every event.
    if (onStart == null && onEnd == null && onRepeat == null && onCancel == null) {
        return;
    }

    // Inside this extension, the call resolves to Animator's own addListener(AnimatorListener),
    // because members win over extensions and the argument is a listener.
    addListener(object: Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
            onStart?.invoke(animator)
        }

        override fun onAnimationEnd(animator: Animator) {
            onEnd?.invoke(animator)
        }

        override fun onAnimationRepeat(animator: Animator) {
            onRepeat?.invoke(animator)
        }

        override fun onAnimationCancel(animator: Animator) {
            onCancel?.invoke(animator)
        }

    })
}

/** addListener under the name other files use. */
fun Animator.addAnimatorListener(
        onStart: ((animation: Animator) -> Unit)? = null,
        onEnd: ((animation: Animator) -> Unit)? = null,
        onRepeat: ((animation: Animator) -> Unit)? = null,
        onCancel: ((animation: Animator) -> Unit)? = null) = addListener(onStart, onEnd, onRepeat, onCancel)

/** AnimatorUtils.addListener(animator, onEnd = { ... }). */
object AnimatorUtils {
    // JvmStatic gives Java callers a static method on AnimatorUtils.
    @JvmStatic
    fun addListener(
            animator: Animator,
            onStart: ((animation: Animator) -> Unit)? = null,
            onEnd: ((animation: Animator) -> Unit)? = null,
            onRepeat: ((animation: Animator) -> Unit)? = null,
            onCancel: ((animation: Animator) -> Unit)? = null) = animator.addListener(onStart, onEnd, onRepeat, onCancel)
}

/* addListener under the names other files use: animator.listen(onStart = { ... }, onEnd = { ... }). */
fun Animator.addCallbacks(onStart: ((Animator) -> Unit)? = null, onEnd: ((Animator) -> Unit)? = null) =
    addListener(onStart, onEnd)

/**
 * addListeners and listen behave like addCallbacks: start and end only.
 */
fun Animator.addListeners(onStart: ((Animator) -> Unit)? = null, onEnd: ((Animator) -> Unit)? = null) =
    addListener(onStart, onEnd)

fun Animator.listen(onStart: ((Animator) -> Unit)? = null, onEnd: ((Animator) -> Unit)? = null) =
    addListener(onStart, onEnd)

/**
 * Both lambdas are required, so this always adds a listener.
 */
fun Animator.addStartEndActions(onStart: (Animator) -> Unit, onEnd: (Animator) -> Unit) =
    addListener(onStart, onEnd)
