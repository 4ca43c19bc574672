/*
 * Glide target that puts the loaded drawable into the preview's touch image view. Around each load
 * it also switches a retry layout and an animated loading view. The spinner shows while loading,
 * both views hide on success, and only the retry layout shows on failure.
 */
package com.lorrenia.quasato.detail.exhibit

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.photoalbum.internal.view.ImageViewTouch

/**
 * The image view passed to Glide defaults to the touch view t, so a caller that leaves it out
 * loads straight into t.
 */
class PreviewImageTarget(private val layout: LinearLayout, private val alloyLoadingView: STLoadingView, private val t: ImageViewTouch, imageView: ImageView = t) : DrawableImageViewTarget(imageView) {

    override fun onLoadStarted(drawable: Drawable?) {
        super.onLoadStarted(drawable)
        layout.visibility = View.GONE
        alloyLoadingView.startAnimation()
        alloyLoadingView.visibility = View.VISIBLE
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        super.onResourceReady(resource, transition)
        layout.visibility = View.GONE
        alloyLoadingView.stopAnimation()
        alloyLoadingView.visibility = View.GONE
    }

    override fun onLoadFailed(drawable: Drawable?) {
        super.onLoadFailed(drawable)
        layout.visibility = View.VISIBLE
        alloyLoadingView.stopAnimation()
        alloyLoadingView.visibility = View.GONE
    }
}
