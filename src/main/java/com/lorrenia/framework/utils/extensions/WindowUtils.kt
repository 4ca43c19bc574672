/*
 * Window extensions that add lock-screen and full-screen flags and hide the status bar. The
 * WindowUtils object exposes the same calls to callers that name the class. The flag functions
 * only add flags and never clear any, so their effects build up on the window. hideStatusBar
 * replaces the decor view's whole systemUiVisibility value rather than merging with earlier bits.
 */
package com.lorrenia.framework.utils.extensions

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

fun Window.setLockScreenWindowFlag() {
    addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
    addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

fun Window.setLockScreenWindowWithDismissFlag() {
    addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
    addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    // Same as setLockScreenWindowFlag, plus asking the system to dismiss a non-secure keyguard.
    addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
}

fun Window.dismissKeyGuard() {
    addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
}

fun Window.hideStatusBar() {
    val uiOptions: Int
    // SYSTEM_UI_FLAG_IMMERSIVE exists from API 19 (KITKAT), so older releases get the same set
    // without it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

    } else {
        uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
    // Plain assignment drops any visibility flags set earlier, for example a light status bar
    // flag.
    decorView.systemUiVisibility = uiOptions
}

/**
 * The same window settings for callers that name the class: WindowUtils.hideStatusBar(window).
 */
object WindowUtils {
    /**
     * Each method forwards to the Window extension of matching meaning; addLockScreenFlags and
     * addLockScreenWithDismissFlags map to the two setLockScreen functions.
     */
    @JvmStatic
    fun hideStatusBar(window: Window) = window.hideStatusBar()

    @JvmStatic
    fun dismissKeyGuard(window: Window) = window.dismissKeyGuard()

    @JvmStatic
    fun addLockScreenFlags(window: Window) = window.setLockScreenWindowFlag()

    @JvmStatic
    fun addLockScreenWithDismissFlags(window: Window) = window.setLockScreenWindowWithDismissFlag()
}
