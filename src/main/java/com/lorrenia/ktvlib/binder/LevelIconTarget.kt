/*
 * A Glide target that shows a loaded room-level icon in the holder's roomLevel view and makes that
 * view visible.
 */
package com.lorrenia.ktvlib.binder

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.ktvlib.binder.LobbyRoomBinder.LobbyRoomViewHolder

internal class LevelIconTarget(private val holder: LobbyRoomViewHolder) : SimpleTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // The bounds are square at 1.4 times the title's text size, so 20px text gives 28x28.
        val textSize = (holder.title.textSize * 1.4).toInt()
        resource.setBounds(0, 0, textSize, textSize)
        holder.roomLevel.setImageDrawable(resource)
        holder.roomLevel.visibility = View.VISIBLE
    }
}
