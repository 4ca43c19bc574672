package com.lorrenia.glidesdk.custom.target

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.try_.do_.e

/**
 * Target that shows the loaded drawable as the view's background.
 */
class CoverViewTarget(view: View) : e<View, Drawable>(view), com.bumptech.glide.try_.if_.e.f {

    private var animatable: Animatable? = null

    override fun d(): Drawable? {
        return view.background
    }

    public override fun d(placeholder: Drawable?) {
        applyDrawable(placeholder)
    }

    override fun e(placeholder: Drawable?) {
        applyDrawable(placeholder)
    }

    public override fun f(resource: Drawable, transition: com.bumptech.glide.try_.if_.e<in Drawable>?) {
        // With no transition, or when f returns false, the drawable is applied here. Otherwise
        // only its animation is started.
        if (transition == null || !transition.f(resource, this)) {
            setResourceWithAnimation(resource)
        } else {
            startAnimation(resource)
        }
    }

    override fun a_(drawable: Drawable?) {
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
        // This replaces any earlier reference; a drawable that is not Animatable clears it, so a
        // stale animation is not kept.
        animatable = if (resource is Animatable) resource else null
        animatable?.start()
    }
}
