/*
 * Shows a "+ n" gain label on a TextView and plays the checkin_award_add_text animation on it.
 */
package com.lorrenia.quasato.user.checkIn

import android.graphics.Rect
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.lorrenia.quasato.user.R

internal class AwardTextHelper {
    companion object {
        private val rect = Rect()

        fun showAddAnimation(target: TextView, i: Int) {
            // A value of zero or less leaves the view's text and visibility unchanged.
            if (i > 0) {
                target.text = "+ $i"
                target.visibility = View.VISIBLE
                val animation = AnimationUtils.loadAnimation(target.context, R.anim.checkin_award_add_text)
                // fillAfter keeps the animation's end state once it finishes.
                animation.fillAfter = true
                target.startAnimation(animation)
            }
        }
    }
}
