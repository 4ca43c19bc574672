/*
 * Exposes the views of a joined-users row to a RecyclerView adapter: a count label, three avatar
 * slots and one more avatar for the join_user_more slot. Each getter runs findViewById on every
 * read, so no view is cached.
 */
package com.lorrenia.quasato.message.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.quasato.R

class JoinUsersHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val joinUserNum: TextView get() = itemView.findViewById(R.id.join_user_num)
    val joinUser2: AvatarView get() = itemView.findViewById(R.id.join_user2)
    val joinUser3: AvatarView get() = itemView.findViewById(R.id.join_user3)
    val imageMore: AvatarView get() = itemView.findViewById(R.id.join_user_more)
    val joinUser1: AvatarView get() = itemView.findViewById(R.id.join_user1)

}
