package com.lorrenia.common.view.floating

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.MainThreadUtils

/**
 * Single shared holder for one floating view, moved between activity content layouts as they
 * attach and detach.
 */
object FloatingManager {
    private var container: FrameLayout? = null
    private var currentView: FloatingView? = null
    private val layoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    private var listener: MagnetViewListener? = null

    /**
     * True only when the router reports the player window open and a view has been attached.
     */
    val isShowing get() = AppRouter.isPlayerFloatingWindowOpen() && currentView != null

    fun attach(view: FloatingView?): FloatingManager? {
        if (view == null) return null
        // Attaching the same view again does nothing; a different view replaces currentView and is
        // added through refresh.
        if (currentView != view) {
            currentView = view
            refresh()
        }
        return this
    }

    fun attachTo(activity: Activity?): FloatingManager {
        attachView(findContentLayout(activity), currentView)
        return this
    }

    private fun attachView(parent: FrameLayout?, view: View?): FloatingManager {
        // With no parent or no view, the parent is still recorded so a later refresh can add the
        // view to it.
        if (parent == null || view == null) {
            container = parent
            return this
        }
        if (view.parent === parent) {
            return this
        }
        // A view still held by the previous container is removed first, because a View can have
        // only one parent and addView would throw otherwise.
        if (container != null && view.parent === container) {
            container?.removeView(view)
        }
        container = parent
        // When the player window is closed the view is not added and the highlight is cleared.
        if (!addViewToContainer(view)) {
            setHighlight(false)
        }
        return this
    }

    fun detachFrom(activity: Activity?): FloatingManager {
        detachView(findContentLayout(activity), currentView)
        return this
    }

    private fun detachView(parent: FrameLayout?, view: View?): FloatingManager {
        if (view != null && parent != null && ViewCompat.isAttachedToWindow(view)) {
            parent.removeView(view)
        }
        // Only clears container if it was this activity's layout, so detaching another activity
        // keeps the current one.
        if (container === parent) {
            container = null
        }
        return this
    }

    fun setListener(listener: MagnetViewListener?): FloatingManager {
        this.listener = listener
        currentView?.setMagnetViewListener(this.listener)
        return this
    }

    fun dismiss(): FloatingManager {
        // Removal is posted to the main thread because it changes the view hierarchy; currentView
        // is cleared there too.
        MainThreadUtils.runOnMainThread(FloatingRemover)
        return this
    }

    fun setHighlight(highlight: Boolean) {
        currentView?.onDragStateChanged(highlight)
    }

    private fun refresh() {
        synchronized(this) {
            // 设置最新的LayoutParams
            currentView?.layoutParams = layoutParams
            currentView?.let {
                addToContainer(it)
            }
        }
    }

    private fun addToContainer(view: FloatingView) {
        // Only a view without a parent is added, so refresh never adds it twice; onDragEnd is sent
        // only when it was added.
        if (view.parent == null) {
            view.setMagnetViewListener(listener)
            if (addViewToContainer(view)) view.notifyDragEnd()
        }
    }

    private fun addViewToContainer(view: View): Boolean {
        var isOpen = false
        // Returns true whenever the player window is open, even when container is null and nothing
        // was added.
        if (AppRouter.isPlayerFloatingWindowOpen()) {
            isOpen = true
            container?.addView(view)
        }
        return isOpen
    }

    private fun findContentLayout(activity: Activity?): FrameLayout? {
        if (activity == null) return null
        // Returns null when the content view is not a FrameLayout and the cast throws.
        return try {
            activity.window.decorView.findViewById<View>(android.R.id.content) as FrameLayout
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private object FloatingRemover : Runnable {
        override fun run() {
            currentView?.let {
                if (ViewCompat.isAttachedToWindow(it)) {
                    container?.removeView(it)
                }
            }
            currentView = null
        }
    }
}
