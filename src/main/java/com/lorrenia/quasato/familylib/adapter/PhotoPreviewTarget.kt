package com.lorrenia.quasato.familylib.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.photoalbum.internal.view.ImageViewTouch

class PhotoPreviewTarget(
    private val layout: LinearLayout,
    private val loading: STLoadingView, private val touch: ImageViewTouch,
    view: ImageView
) : DrawableImageViewTarget(view) {
    // Hides the retry button and shows the running loading indicator.
    override fun onLoadStarted(drawable: Drawable?) {
        // Each callback calls super first so the base target still updates the image view, then
        // sets the retry and loading state.
        super.onLoadStarted(drawable)
        layout.visibility = View.GONE
        // The animation starts before the indicator becomes visible, so it never appears frozen.
        loading.startAnimation()
        loading.visibility = View.VISIBLE
    }

    // The image is shown: hides both the retry button and the loading indicator.
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        super.onResourceReady(resource, transition)
        layout.visibility = View.GONE
        loading.stopAnimation()
        loading.visibility = View.GONE
    }

    // Shows the retry button and hides the loading indicator.
    override fun onLoadFailed(drawable: Drawable?) {
        super.onLoadFailed(drawable)
        layout.visibility = View.VISIBLE
        loading.stopAnimation()
        loading.visibility = View.GONE
    }
}
