/*
 * Looks up the name, badge, time and badge-avatar views of a user row by id on each property read,
 * for use by a RecyclerView adapter.
 */
package com.lorrenia.quasato.message.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.view.UserNameView

class MessageUserHolder(view: View) : RecyclerView.ViewHolder(view) {
    val unv_name: UserNameView get() = itemView.findViewById(R.id.unv_name)
    /**
     * The badge slot is also a UserNameView, the same type as the name slot.
     */
    val unv_badge: UserNameView get() = itemView.findViewById(R.id.unv_badge)
    val tv_time: TextView get() = itemView.findViewById(R.id.tv_time)
    val bav_avatar: BadgeAvatarView get() = itemView.findViewById(R.id.bav_avatar)
}
