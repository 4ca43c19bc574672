package com.lorrenia.quasato.user.view

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.try_.do_.x
import com.bumptech.glide.try_.if_.e

/**
 * The bitmap becomes the text view's background and is stretched to the view's fixed size.
 */
class TextBackgroundTarget(private val view: AppCompatTextView) : x<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: e<in Bitmap>?) {
        view.setBackgroundDrawable(BitmapDrawable(resource))
    }
}
