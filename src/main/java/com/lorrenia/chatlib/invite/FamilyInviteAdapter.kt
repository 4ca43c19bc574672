/*
 * Binds family-invite rows for a Lego list. Each row shows the sender's avatar, name, a formatted
 * creation time, a message line and an unread dot. A tap hands that row's model to the optional
 * InviteActionListener.
 */
package com.lorrenia.chatlib.invite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.LegoBase
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.FamilyInviteInfoBean
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.time.TimeFormatter
import java.util.concurrent.TimeUnit

class FamilyInviteAdapter(private val listener: InviteActionListener?) : LegoBase<FamilyInviteAdapter.ItemViewHolder, FamilyInviteInfoBean>() {

    /**
     * The avatar border is set once per created holder, not on every bind.
     */
    override fun inflateHolder(parent: ViewGroup): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_family_invite, parent, false))
                .apply { userIcon.setBorder(R.color.chatlib_avatar_border_color, 0.5f) }
    }

    override fun bindItem(viewHolder: ItemViewHolder, model: FamilyInviteInfoBean) {
        viewHolder.itemView.tag = model
        val user = model.user
        // If the avatar is null or empty, the bundled default image is shown instead of loading a
        // URL.
        if (user?.avatar.isNullOrEmpty()) {
            viewHolder.userIcon.setAvatarResource(R.drawable.user_avatar_default)
        } else {
            viewHolder.userIcon.loadAvatar(model.user?.avatar)
        }
        // Only isRead == true hides the dot. False or null both count as unread.
        viewHolder.msgDot.visibility = if (model.isRead == true) View.GONE else View.VISIBLE
        viewHolder.userName.text = model.user?.name
        // createTime is read as seconds. A missing value becomes 0 before formatting.
        viewHolder.lastTime.text = TimeFormatter.format(model.createTime ?: 0, TimeUnit.SECONDS)
        // Falls back to defaultText when text is null.
        viewHolder.lastMsg.text = model.text ?: model.defaultText
        if (model.isRead == true) {
            viewHolder.msgDot.visibility = View.GONE
        } else {
            viewHolder.msgDot.visibility = View.VISIBLE
        }

        // The listener is set again on each bind, so recycled views always act on their current
        // model. A null listener makes taps do nothing.
        viewHolder.itemView.setOnClickListener {
            listener?.onInviteAction(model)
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userIcon: AvatarView by bindView(R.id.conversation_user_icon)
        val userName: TextView by bindView(R.id.conversation_user_name)
        val lastTime: TextView by bindView(R.id.conversation_last_time)
        val lastMsg: TextView by bindView(R.id.conversation_last_msg)
        val msgDot: View by bindView(R.id.conversation_msg_dot)

        init {
            // New holders start with the dot visible, and bindItem then decides its real state.
            msgDot.visibility = View.VISIBLE
        }
    }
}
