/*
 * Glide bitmap target that sets the loaded bitmap, wrapped in a BitmapDrawable, as the image of
 * the wrapped ImageView. ProfileUserNameView uses it for the family badge icon.
 */
package com.lorrenia.quasato.user.view

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class ImageTarget(private val view: ImageView) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val background = BitmapDrawable(resource)
        view.setImageDrawable(background)
    }
}
