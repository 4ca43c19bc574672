package com.lorrenia.photoalbum.engine.impl

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lorrenia.photoalbum.engine.ImageEngine

/**
 * The picker's image engine on Glide: center-cropped pictures, at most resize pixels a side.
 */
open class DefaultImageEngine : ImageEngine {

    override fun loadImage(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, path: String) {
        var request = Glide.with(context).load(path).placeholder(placeholder).centerCrop()
        if (resize > 0) {
            request = request.override(resize, resize)
        }
        request.into(imageView)
    }

    override fun loadGif(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, path: String) {
        var request = Glide.with(context).asBitmap().load(path).placeholder(placeholder).centerCrop()
        if (resize > 0) {
            request = request.override(resize, resize)
        }
        request.into(imageView)
    }
}
