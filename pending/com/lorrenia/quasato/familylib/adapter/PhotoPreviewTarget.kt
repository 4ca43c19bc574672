package com.lorrenia.quasato.familylib.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.try_.do_.a
import com.bumptech.glide.try_.if_.e
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.photoalbum.internal.view.ImageViewTouch

class PhotoPreviewTarget(
    private val layout: LinearLayout,
    private val loading: STLoadingView, private val touch: ImageViewTouch,
    view: ImageView
) : a(view) {
    // Hides the retry button and shows the running loading indicator.
    override fun c(drawable: Drawable?) {
        // Each callback calls super first so the base target still updates the image view, then
        // sets the retry and loading state.
        super.c(drawable)
        layout.visibility = View.GONE
        // The animation starts before the indicator becomes visible, so it never appears frozen.
        loading.startAnimation()
        loading.visibility = View.VISIBLE
    }

    // The image is shown: hides both the retry button and the loading indicator.
    override fun f(resource: Drawable, transition: e<in Drawable?>?) {
        super.f(resource, transition)
        layout.visibility = View.GONE
        loading.stopAnimation()
        loading.visibility = View.GONE
    }

    // Shows the retry button and hides the loading indicator.
    override fun d(drawable: Drawable?) {
        super.d(drawable)
        layout.visibility = View.VISIBLE
        loading.stopAnimation()
        loading.visibility = View.GONE
    }
}
