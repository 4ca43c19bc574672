/*
 * A Glide image target whose size can be set by hand. getSize reports a set width or height at
 * once, and otherwise measures the view after it is laid out.
 */
package com.lorrenia.quasato.trend.preload

import android.widget.ImageView
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.SizeReadyCallback

class PreloadImageTarget(view: ImageView) : DrawableImageViewTarget(view) {
    private var width = 0
    private var height = 0

    init {
        waitForLayout()
    }

    fun setWidth(width: Int) {
        this.width = width
    }

    fun setHeight(height: Int) {
        this.height = height
    }

    override fun getSize(cb: SizeReadyCallback) {
        if (width != 0 || height != 0) {
            cb.onSizeReady(width, height)
        } else {
            super.getSize(cb)
        }
    }

}
