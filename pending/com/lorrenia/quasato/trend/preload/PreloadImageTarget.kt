package com.lorrenia.quasato.trend.preload

import android.widget.ImageView
import com.bumptech.glide.try_.do_.y

class PreloadImageTarget(view: ImageView) : com.bumptech.glide.try_.do_.a(view) {
    private var width = 0
    private var height = 0

    init {
        e()
    }

    fun setWidth(width: Int) {
        this.width = width
    }

    fun setHeight(height: Int) {
        this.height = height
    }

    override fun f(cb: y) {
        super.f(cb)
        // Applies the override only if a width or height was set; otherwise only the base class's
        // handling of the size callback applies.
        if (width != 0 || height != 0) {
            cb.f(width, height)
        }
    }

}
