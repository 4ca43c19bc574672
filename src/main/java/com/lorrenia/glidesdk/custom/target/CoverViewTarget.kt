/*
 * Lets Glide put a loaded drawable in a view's background. Cleared and failed loads set the
 * placeholder there. A ready resource is set directly or through the transition, which reads and
 * writes the background via getCurrentDrawable and setDrawable, and an Animatable resource is
 * started in either case.
 */
package com.lorrenia.glidesdk.custom.target

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Target that shows the loaded drawable as the view's background.
 */
class CoverViewTarget(view: View) : CustomViewTarget<View, Drawable>(view), Transition.ViewAdapter {

    private var animatable: Animatable? = null

    override fun getCurrentDrawable(): Drawable? {
        return view.background
    }

    public override fun onResourceCleared(placeholder: Drawable?) {
        applyDrawable(placeholder)
    }

    override fun onLoadFailed(placeholder: Drawable?) {
        applyDrawable(placeholder)
    }

    public override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // A false result means the transition did not apply the resource, so it is set here; on
        // true it was already set through setDrawable and only the animation starts.
        if (transition == null || !transition.transition(resource, this)) {
            setResourceWithAnimation(resource)
        } else {
            startAnimation(resource)
        }
    }

    override fun setDrawable(drawable: Drawable?) {
        view.background = drawable
    }

    private fun applyDrawable(resource: Drawable?) {
        view.background = resource
    }

    private fun setResourceWithAnimation(resource: Drawable) {
        applyDrawable(resource)
        startAnimation(resource)
    }

    private fun startAnimation(resource: Drawable) {
        // Set to null for non-animated drawables, so an earlier Animatable is not kept.
        animatable = if (resource is Animatable) resource else null
        animatable?.start()
    }
}
