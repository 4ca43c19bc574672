package com.lorrenia.quasato.user.view

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.bumptech.glide.try_.do_.x
import com.bumptech.glide.try_.if_.e

/**
 * Sets the loaded bitmap as the light's icon and leaves visibility unchanged.
 */
class LightIconTarget(private val view: ImageView) : x<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: e<in Bitmap>?) {
        view.setImageDrawable(BitmapDrawable(resource))
    }
}
