/*
 * Extension helpers for Android views, lists and dialogs. Most setters read the view's current
 * layout params, change a field and assign them back so the view is laid out again. They do
 * nothing when the params are null or of a kind without that field. The animation helpers drive
 * height, alpha and scale through a ValueAnimator whose update listener writes the property each
 * frame. Rotation and sliding use view Animations or the view's property animator instead.
 * RecyclerView helpers add dividers and scroll, and dialogs are shown through a transaction that
 * tolerates saved state.
 */
@file:JvmName("ViewExtKt")

package com.lorrenia.framework.utils.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils

fun View.setLeftMargin(leftMargin: Int) {
    val params = layoutParams
    // Views whose params are not MarginLayoutParams, or that have none yet, are left unchanged.
    if (params is ViewGroup.MarginLayoutParams) {
        params.leftMargin = leftMargin
        // Assigning the params back is what makes the view request a new layout. Changing the
        // field alone would not be picked up.
        layoutParams = params
    }
}

fun View.setTopMargin(topMargin: Int) {
    val params = layoutParams
    if (params is ViewGroup.MarginLayoutParams) {
        params.topMargin = topMargin
        layoutParams = params
    }
}

fun View.setRightMargin(rightMargin: Int) {
    val params = layoutParams
    if (params is ViewGroup.MarginLayoutParams) {
        params.rightMargin = rightMargin
        layoutParams = params
    }
}

fun View.setBottomMargin(bottomMargin: Int) {
    val params = layoutParams
    if (params is ViewGroup.MarginLayoutParams) {
        params.bottomMargin = bottomMargin
        layoutParams = params
    }
}

fun View.setMargin(left: Int, top: Int, right: Int, bottom: Int) {
    val params = layoutParams
    if (params is ViewGroup.MarginLayoutParams) {
        params.setMargins(left, top, right, bottom)
        layoutParams = params
    }
}

fun View.setMarginsRelative(start: Int, top: Int, end: Int, bottom: Int) {
    val params = layoutParams
    if (params is ViewGroup.MarginLayoutParams) {
        // Start and end margins follow the layout direction, so in a right-to-left layout start is
        // the right side.
        params.marginStart = start
        params.marginEnd = end
        params.topMargin = top
        params.bottomMargin = bottom
        layoutParams = params
    }
}

fun View.setScale(scaleX: Float, scaleY: Float) {
    this.scaleX = scaleX
    this.scaleY = scaleY
}

fun View.setPivot(pivotX: Float, pivotY: Float) {
    this.pivotX = pivotX
    this.pivotY = pivotY
}

fun View.setWidth(width: Int) {
    val params = layoutParams
    // Any non-null params pass this check, so only a view without params is skipped.
    if (params is ViewGroup.LayoutParams) {
        params.width = width
        layoutParams = params
    }
}

fun View.setHeight(height: Int) {
    val params = layoutParams
    if (params is ViewGroup.LayoutParams) {
        params.height = height
        layoutParams = params
    }
}

fun View.setWidthHeight(width: Int, height: Int) {
    val params = layoutParams
    if (params is ViewGroup.LayoutParams) {
        // Negative values such as MATCH_PARENT and WRAP_CONTENT are kept as they are.
        params.height = height
        params.width = width
        layoutParams = params
    }
}

fun View.setLayoutGravity(gravity: Int) {
    val params = layoutParams
    // Gravity exists only on LinearLayout and FrameLayout params. Any other kind is logged and
    // left unchanged.
    if (params is LinearLayout.LayoutParams) {
        params.gravity = gravity
        layoutParams = params
    } else if (params is FrameLayout.LayoutParams) {
        params.gravity = gravity
        layoutParams = params
    } else {
        Log.e("ViewExt", "setLayoutGravity not supported")
    }
}

/**
 * Collapses the view from the given height, not a measured one, down to 0 and then hides it. The
 * params keep height 0 afterwards, so showing the view again needs a new height.
 */
fun View.animateHide(height: Int, duration: Long, adapter: AnimatorListenerAdapter?) {
    val params = layoutParams
    if (params is ViewGroup.LayoutParams) {
        val animator = ValueAnimator.ofInt(height, 0)
        animator.run {
            interpolator = AccelerateDecelerateInterpolator()
            this.duration = duration
            addUpdateListener { animation ->
                params.height = animation.animatedValue as Int
                layoutParams = params
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // GONE is set only once the height animation has ended.
                    visibility = View.GONE
                }
            })
            // The caller's listener is added after the internal one, so it runs after visibility
            // is set.
            adapter?.let { addListener(it) }
            start()
        }
    }
}

/**
 * Grows the view from 0 to the given height, making it visible as the animation starts so the
 * growth can be seen.
 */
fun View.animateShow(height: Int, duration: Long, adapter: AnimatorListenerAdapter?) {
    val params = layoutParams
    if (params is ViewGroup.LayoutParams) {
        ValueAnimator.ofInt(0, height).apply {
            interpolator = AccelerateDecelerateInterpolator()
            this.duration = duration
            addUpdateListener { animation ->
                params.height = animation.animatedValue as Int
                layoutParams = params
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    visibility = View.VISIBLE
                }
            })
            adapter?.let { addListener(it) }
            start()
        }
    }
}

@JvmOverloads
fun View.animateAlpha(from: Float, to: Float, duration: Long = 300L, listener: Any? = null) {
    ValueAnimator.ofFloat(from, to).run {
        interpolator = AccelerateDecelerateInterpolator()
        this.duration = duration
        addUpdateListener {
            alpha = it.animatedValue as Float
        }
        (listener as? ValueAnimator.AnimatorUpdateListener)?.let { addUpdateListener(it) }
        (listener as? Animator.AnimatorListener)?.let { addListener(it) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            (listener as? Animator.AnimatorPauseListener)?.let { addPauseListener(it) }
        }
        start()
    }
}

fun View.animateScale(
    fromX: Float = 0.9f, toX: Float = 1f,
    fromY: Float = 0.9f, toY: Float = 1f,
    duration: Long = 150L
) {
    // The property names are only keys for reading values back in the update listener. The
    // animator has no target, so the listener applies them to the view.
    ValueAnimator.ofPropertyValuesHolder(
        PropertyValuesHolder.ofFloat("scaleX", fromX, toX),
        PropertyValuesHolder.ofFloat("scaleY", fromY, toY)
    ).run {
        interpolator = AccelerateDecelerateInterpolator()
        this.duration = duration
        addUpdateListener {
            val scaleX = it.getAnimatedValue("scaleX") as Float
            val scaleY = it.getAnimatedValue("scaleY") as Float
            this@animateScale.scaleX = scaleX
            this@animateScale.scaleY = scaleY
        }
        start()
    }
}

/**
 * Dims the view to the given alpha while it is pressed and restores full opacity, not the previous
 * alpha, on release or cancel.
 */
fun View.setChangeAlphaWhenPressed(alpha: Float = 0.5f) {

    // This replaces any touch listener already set on the view.
    setOnTouchListener(object : View.OnTouchListener {

        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> this@setChangeAlphaWhenPressed.alpha = 1f
                MotionEvent.ACTION_DOWN -> this@setChangeAlphaWhenPressed.alpha = alpha
            }
            // Returning false leaves the event unconsumed, so clicks and other handling still
            // happen.
            return false
        }
    })
}

fun TextView.setTextColorID(colorRes: Int) {
    setTextColor(ResourceUtils.getColor2(colorRes))
}

fun View.setBackgroundColorID(colorRes: Int) {
    setBackgroundColor(ResourceUtils.getColor2(colorRes))
}

fun DialogFragment.showAllowingStateLoss(manager: FragmentManager, tag: String?) {
    // commitAllowingStateLoss does not throw after state is saved, but the added dialog can be
    // lost if the activity is restored.
    manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
}

fun View.setSelfRotate(duration: Long) {

    // Rotates about the view's centre, endlessly and at constant speed, until the animation is
    // cleared. stopSelfRotate does not stop it.
    with(RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)) {
        interpolator = LinearInterpolator()
        repeatCount = Animation.INFINITE
        this.duration = duration
        setAnimation(this)
        startAnimation(this)
    }
}

fun View.startSelfRotate(duration: Long) {
    // Each run ends by starting another 360-degree turn with this same runnable, so rotation
    // continues until stopSelfRotate cancels the property animator. The rotation value keeps
    // growing by 360 each turn.
    animate().setDuration(duration).rotationBy(360f).setInterpolator(LinearInterpolator()).withEndAction(object : Runnable {
        override fun run() {
            animate().setDuration(duration).rotationBy(360f).setInterpolator(LinearInterpolator()).withEndAction(this).start()
        }
    }).start()
}

fun View.stopSelfRotate() {
    animate().cancel()
}

fun TextView.setSizeChangeableText(origin: String, word: String, dp: Int) {
    text = StringUtils.setTextSize(origin, word, dp)
}

/**
 * A null field or empty text is allowed. With a non-null editable the selection is set to its
 * length, placing the cursor after the last character.
 */
fun EditText?.moveCursorToEnd() {
    if (this != null) {
        editableText?.let { text ->
            setSelection(text.length)
        }
    }
}

fun View.setDownOutAnim(duration: Long, startOffset: Long, listener: Animation.AnimationListener? = null) {
    // Y moves from 0 to one parent height, sliding the view down out of its parent after
    // startOffset.
    with(TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f)) {
        interpolator = LinearInterpolator()
        this.startOffset = startOffset
        this.duration = duration
        setAnimationListener(listener)
        startAnimation(this)
    }
}

fun View.setDownInAnim(duration: Long, startOffset: Long, listener: Animation.AnimationListener? = null) {

    // The reverse of setDownOutAnim: the view starts one parent height below and slides up into
    // place.
    with(TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f)) {
        interpolator = LinearInterpolator()
        this.startOffset = startOffset
        this.duration = duration
        setAnimationListener(listener)
        startAnimation(this)
    }
}

fun RecyclerView.setDivider(context: Context, drawable: Int, orientation: Int = DividerItemDecoration.VERTICAL) {
    // A divider is added only when the drawable resource resolves.
    ResourceUtils.getDrawable2(drawable)?.let {
        addItemDecoration(DividerItemDecoration(context, orientation).apply {
            setDrawable(it)
        })
    }
}

/**
 * Smooth scrolling over a long distance is slow. So a target more than three items from the first
 * visible one is reached by a jump to within three items, then a smooth scroll. With item 50 first
 * visible and position 10, it jumps to 13 and smooth-scrolls to 10.
 */
fun RecyclerView.fastSmoothScrollToPosition(position: Int) {
    val layoutManager = this.layoutManager
    if (layoutManager != null) {
        if (layoutManager is LinearLayoutManager) {
            val firstItem = layoutManager.findFirstVisibleItemPosition()
            val visibleItemCount = 3
            var scrollToPosition = firstItem
            if (firstItem - position > visibleItemCount) {
                scrollToPosition = position + visibleItemCount
            } else if (firstItem - position < -visibleItemCount) {
                scrollToPosition = position - visibleItemCount
            }
            if (scrollToPosition != firstItem) {
                layoutManager.scrollToPosition(scrollToPosition)
            }
            // Posting lets the jump lay out before the smooth scroll starts from the new place.
            post {
                smoothScrollToPosition(position)
            }
        } else {
            // Other layout managers just jump with no animation, and a list without a layout
            // manager does nothing.
            layoutManager.scrollToPosition(position)
        }
    }
}

/** These layout params as the given kind, or null when they are of another kind (or absent). */
fun <T : ViewGroup.LayoutParams> ViewGroup.LayoutParams?.findLayoutParams(clazz: Class<T>): T? =
    if (clazz.isInstance(this)) clazz.cast(this) else null

fun View.setPaddings(left: Int, top: Int, right: Int, bottom: Int) = setPadding(left, top, right, bottom)

fun TextView.setTextColorRes(colorRes: Int) = setTextColorID(colorRes)

/** Shows the dialog unless there is no manager or it has already saved its state. */
fun DialogFragment.showSafely(manager: FragmentManager?, tag: String?) {
    // Once state is saved the dialog is not shown at all, rather than risking a lost transaction.
    if (manager == null || manager.isStateSaved) return
    showAllowingStateLoss(manager, tag)
}

fun DialogFragment.safeShow(manager: FragmentManager?, tag: String?) = showSafely(manager, tag)

/** Scrolls so that the item at position is the first one shown, at the top of the list. */
fun RecyclerView.scrollToPositionTop(position: Int) {
    // An offset of 0 puts the item at the top edge. For other managers, plain scrollToPosition may
    // only bring the item into view.
    when (val manager = layoutManager) {
        is LinearLayoutManager -> manager.scrollToPositionWithOffset(position, 0)
        is StaggeredGridLayoutManager -> manager.scrollToPositionWithOffset(position, 0)
        else -> scrollToPosition(position)
    }
}
