/*
 * Glide bitmap target for the anchor-level tail light. When the bitmap arrives, it makes the image
 * view visible and sets the bitmap on it, wrapped in a BitmapDrawable.
 */
package com.lorrenia.quasato.user.view

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class AnchorIconTarget(private val view: AppCompatImageView) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        view.visibility = View.VISIBLE
        view.setImageDrawable(BitmapDrawable(resource))
    }
}
