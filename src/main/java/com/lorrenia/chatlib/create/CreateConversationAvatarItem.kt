/*
 * Binds CreateConversationComponent.Model values to circular avatar views and reports taps as user
 * ids. Each view holder gets one click listener when it is created. Binding stores the model's
 * userId as a tag on the avatar view, and the listener reads that tag back when tapped, so a
 * recycled holder reports the id of whatever model is bound at that moment. Images load through
 * GlideSdk with a placeholder and no animation.
 */
package com.lorrenia.chatlib.create

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.bindHolderView
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.GlideSdk

class CreateConversationAvatarItem : e<CreateConversationAvatarItem.AvatarViewHolder, CreateConversationComponent.Model>() {
    var listener: UserIdCallback? = null

    override fun f(parent: ViewGroup): AvatarViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.chatlib_item_create_conversation_avatar, parent, false)
        val viewHolder = AvatarViewHolder(view)
        viewHolder.avatar.setOnClickListener { v ->
            val avatarId = v.getTag(R.id.chatlib_tag_avatar_id) as? String
            avatarId?.let {
                listener?.onUserIdSelected(avatarId)
            }
        }
        return viewHolder
    }

    override fun f(vh: AvatarViewHolder, model: CreateConversationComponent.Model) {
        vh.avatar.setTag(R.id.chatlib_tag_avatar_id, model.userId)
        val ctx = vh.itemView.context
        // The load is skipped when the hosting Activity is already destroyed. A context that is
        // not an Activity always loads.
        if (ctx is Activity) {
            if (!ActivityUtils.isActivityDestroyed(ctx)) {
                loadAvatar(ctx, model.avatar, vh.avatar)
            }
        } else {
            loadAvatar(ctx, model.avatar, vh.avatar)
        }
    }

    private fun loadAvatar(context: Context, url: String?, view: ImageView) {
        GlideSdk.getRequestManager(context)
                .load(url)
                .placeholder(R.drawable.singer_place_holder)
                .dontAnimate()
                .into(view)
    }

    class AvatarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: CircleImageView by bindHolderView(R.id.user_avatar)
    }
}
