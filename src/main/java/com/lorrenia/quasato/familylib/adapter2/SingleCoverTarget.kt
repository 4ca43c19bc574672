/*
 * Receives the ghost cover that FamilyRoomSingleAdapter loads. When Glide delivers the drawable,
 * it is placed on the PinballImageView, autoStart is switched on and scrolling begins at once.
 * Failed loads and cleared requests leave the view unchanged.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.quasato.familyinterface.view.PinballImageView

internal class SingleCoverTarget(
    private val holder: FamilyRoomSingleAdapter.SingleRoomHolder,
    view: PinballImageView
) : CustomViewTarget<PinballImageView, Drawable>(view) {
    override fun onLoadFailed(errorDrawable: Drawable?) {

    }

    override fun onResourceCleared(placeholder: Drawable?) {

    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        this.view.drawable = resource
        this.view.autoStart = true
        this.view.startScroll()
    }
}
