package com.lorrenia.photoalbum.engine

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * Loads the album's pictures into views; the picker is handed one through imageEngine(...).
 */
interface ImageEngine {
    /** Loads a still image, scaled to about resize pixels; placeholder shows until it is ready. */
    fun loadImage(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, path: String)

    /** Loads a GIF as a still first frame, the same way. */
    fun loadGif(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, path: String)
}
