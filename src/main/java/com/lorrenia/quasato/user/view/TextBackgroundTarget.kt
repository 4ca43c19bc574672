/*
 * Glide bitmap target that sets the loaded bitmap as the background of the text badge built in
 * createTextLight, leaving its text in front of it.
 */
package com.lorrenia.quasato.user.view

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class TextBackgroundTarget(private val view: AppCompatTextView) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        view.setBackgroundDrawable(BitmapDrawable(resource))
    }
}
