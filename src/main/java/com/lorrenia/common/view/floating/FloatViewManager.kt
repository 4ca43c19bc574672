package com.lorrenia.common.view.floating

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.quasato.playmanager.ui.floatview.FloatViewListener

/**
 * Single shared holder for one floating view, moved between activity content layouts as they
 * attach and detach.
 */
class FloatViewManager {
    companion object {
        private var container: FrameLayout? = null
        private var currentView: FloatView? = null
        private val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        private var listener: FloatViewListener? = null

        /**
         * True only when the router reports the player window open and a view has been attached.
         */
        val isShowing get() = AppRouter.isPlayerFloatingWindowOpen() && currentView != null

        fun addFloatView(view: FloatView?): Companion? {
            if (view == null) return null
            // Attaching the same view again does nothing; a different view replaces currentView and is
            // added through refresh.
            if (currentView != view) {
                currentView?.let { (it.parent as? ViewGroup)?.removeView(it) }
                currentView = view
                refresh()
            }
            return this
        }

        fun attachToActivity(activity: Activity?): Companion {
            attachView(findContentLayout(activity), currentView)
            return this
        }

        private fun attachView(parent: FrameLayout?, view: View?): Companion {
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
            // When the player window is closed the view is not added and the listener is told it
            // is hidden, not dropped.
            if (!addViewToContainer(view)) {
                hide(false)
            }
            return this
        }

        fun detachFromActivity(activity: Activity?): Companion {
            detachView(findContentLayout(activity), currentView)
            return this
        }

        private fun detachView(parent: FrameLayout?, view: View?): Companion {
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

        fun setFloatViewListener(listener: FloatViewListener?): Companion {
            this.listener = listener
            currentView?.setMagnetViewListener(this.listener)
            return this
        }

        fun removeFloatView(): Companion {
            // Removal is posted to the main thread because it changes the view hierarchy; currentView
            // is cleared there too.
            MainThreadUtils.runOnMainThread(FloatingRemover)
            return this
        }

        /**
         * Tells the listener that the view is hidden (onHide); isDropped: whether the user dropped
         * it on the delete zone.
         */
        fun hide(isDropped: Boolean) {
            currentView?.onDragStateChanged(isDropped)
        }

        /**
         * Turning it off removes the view and drops the listener, so neither outlives the activity
         * that set them; a later addFloatView shows a view again.
         */
        fun setEnabled(enabled: Boolean) {
            if (!enabled) {
                setFloatViewListener(null)
                removeFloatView()
            }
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

        private fun addToContainer(view: FloatView) {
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
}
