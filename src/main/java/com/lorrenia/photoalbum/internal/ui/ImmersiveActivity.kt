/*
 * Base activity that sets the window's system bar appearance right after creation. applyImmersive
 * picks a branch from isFullscreen, isLightNavigation and the platform version. Because
 * isFullscreen returns false, the translucent or transparent status bar branch is the one taken.
 */
package com.lorrenia.photoalbum.internal.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

/**
 * Manage the behaviour of the activity immersive mode and status bar appearance.
 */
abstract class ImmersiveActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so the window exists. Because the pre-KitKat path calls
        // requestWindowFeature, this must run before setContentView.
        applyImmersive()
    }

    fun applyImmersive() {
        if (isFullscreen()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else if (isLightNavigation()) {
                // Also hides the navigation bar and lets content lay out beneath both bars. Sticky
                // mode lets the bars reappear briefly after a swipe.
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            } else {
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
        } else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                // On KitKat, only the translucent status flag is available to draw content under
                // the status bar.
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.apply {
                    // From Lollipop, the translucent flag is cleared and the window paints the bar
                    // background itself, using color 0, which is fully transparent.
                    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    statusBarColor = 0
                }
            }
        }
    }

    private fun isLightNavigation(): Boolean {
        return true
    }

    private fun isFullscreen(): Boolean {
        return false
    }
}
