/*
 * Enlarges a view's tappable area by giving its parent a TouchDelegate. expandTouchArea posts a
 * task to the parent's message queue, so the work runs later, not during the call. That task grows
 * the view's hit rectangle by the given pixel margins and installs it on the parent.
 */
package com.lorrenia.quasato.user

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

/**
 * expand view compat
 */
class TouchAreaHelper {


    companion object TouchAreaCompanion{
        /**
         * expand basis by pixel
         */
        fun expandTouchArea(view: View, top: Int, bottom: Int, left: Int, right: Int) {
            (view.parent as View).post(ExpandTouchDelegateTask(view, top, bottom, left, right))
        }

        private class ExpandTouchDelegateTask(private val view: View, private val top: Int, private val bottom: Int, private val left: Int, private val right: Int) : Runnable {

            override fun run() {
                val expandedRect = Rect()
                view.isEnabled = true
                view.getHitRect(expandedRect)
                // Margins grow outward: a hit rect with top 20 and bottom 60, given top=5 and
                // bottom=5, becomes 15 to 65.
                expandedRect.top -= top
                expandedRect.bottom += bottom
                expandedRect.left -= left
                expandedRect.right += right
                val touchDelegate = TouchDelegate(expandedRect, view)
                // A parent holds only one delegate, so expanding a second child of the same parent
                // replaces this one.
                if (View::class.java.isInstance(view.parent)){
                    (view.parent as View).touchDelegate = touchDelegate
                }

            }
        }
    }

}
