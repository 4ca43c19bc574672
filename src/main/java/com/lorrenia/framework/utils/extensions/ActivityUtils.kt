package com.lorrenia.framework.utils.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.lorrenia.framework.base.LoadingView2

/*
 * Whether a context can still show things: an activity is alive until it is finishing or
 * destroyed; any other non-null context (the application, a service) counts as alive.
 */

/** The activity that a context is or wraps, or null. */
fun Context?.findActivity(): Activity? {
    var context = this
    while (context != null) {
        if (context is Activity) return context
        context = (context as? ContextWrapper)?.baseContext
    }
    return null
}

fun isActivityAlive(context: Context?): Boolean {
    if (context == null) return false
    val activity = context.findActivity() ?: return true
    return !activity.isFinishing && !activity.isDestroyed
}

fun Activity.isActivityAlive(): Boolean = isActivityAlive(this)

fun Activity.isFinishingOrDestroyed(): Boolean = !isActivityAlive(this)

fun isContextValid(context: Context?): Boolean = isActivityAlive(context)

@JvmName("isContextValidExt")
fun Context?.isContextValid(): Boolean = isActivityAlive(this)

@JvmName("isActivityValidExt")
fun Activity.isActivityValid(): Boolean = isActivityAlive(this)

val Activity.isActivityValid: Boolean
    get() = isActivityAlive(this)

/**
 * The same checks for callers that name the class: ActivityUtils.isActivityAlive(context).
 */
object ActivityUtils {
    @JvmStatic fun isActivityAlive(context: Context?): Boolean = com.lorrenia.framework.utils.extensions.isActivityAlive(context)
    @JvmStatic fun isActivityValid(context: Context?): Boolean = isActivityAlive(context)
    @JvmStatic fun isContextValid(context: Context?): Boolean = isActivityAlive(context)
    @JvmStatic fun isContextAlive(context: Context?): Boolean = isActivityAlive(context)
    @JvmStatic fun isAlive(context: Context?): Boolean = isActivityAlive(context)
    @JvmStatic fun isValid(context: Context?): Boolean = isActivityAlive(context)

    @JvmStatic fun isActivityDestroyed(context: Context?): Boolean = !isActivityAlive(context)
    @JvmStatic fun isFinishingOrDestroyed(context: Context?): Boolean = !isActivityAlive(context)
    @JvmStatic fun isFinishing(context: Context?): Boolean = !isActivityAlive(context)
    /** As the framework's ActivityUtils.isContextActive: true for an activity neither finishing nor destroyed, and for any other non-null context (a wrapper is not unwrapped). */
    @JvmStatic fun isContextActive(context: Context?): Boolean = com.lorrenia.framework.utils.ActivityUtils.isContextActive(context)
    @JvmStatic fun isDestroyed(context: Context?): Boolean = !isActivityAlive(context)
    @JvmStatic fun isActivityFinishing(context: Context?): Boolean = !isActivityAlive(context)
    @JvmStatic fun isActivityFinished(context: Context?): Boolean = !isActivityAlive(context)
    @JvmStatic fun isActivityDead(context: Context?): Boolean = !isActivityAlive(context)

    @JvmStatic fun getActivity(context: Context?): Activity? = context.findActivity()
    @JvmStatic fun findActivity(context: Context?): Activity? = context.findActivity()

    /** Where the screen was opened from, as the opener put it in the intent's "from_page_source". */
    @JvmStatic
    fun getPageSource(activity: Activity?): String = activity?.intent?.getStringExtra("from_page_source").orEmpty()

    /** Hides the loading state of the screen that the context belongs to, when it shows one. */
    @JvmStatic
    fun dismissLoading(context: Context?) {
        (context.findActivity() as? LoadingView2)?.hideLoading()
    }
}

/** ContextUtils.isValid(context): the context can still show things. */
object ContextUtils {
    @JvmStatic fun isValid(context: Context?): Boolean = isActivityAlive(context)
}

/** ActivityExtensions.isInvalid(context): the context can no longer show things. */
object ActivityExtensions {
    @JvmStatic fun isInvalid(context: Context?): Boolean = !isActivityAlive(context)
}

/* The same checks under the names other files use. */
fun isActive(context: Context?): Boolean = isActivityAlive(context)

fun Context?.isActivityAvailable(): Boolean = isActivityAlive(this)

fun Context?.isActivityUnavailable(): Boolean = !isActivityAlive(this)

fun Context?.isValidContext(): Boolean = isActivityAlive(this)
