/*
 * Holds one search user row's views and the item bound to it, for use by BaseSearchUserBinder.
 */
package com.lorrenia.quasato.search.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.SearchUser
import com.lorrenia.quasato.user.view.UserNameView

class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Set on each bind and read by FollowCallback after the follow request returns.
     */
    var user: SearchUser? = null

    /**
     * Each lookup is null when the inflated layout lacks that id, so binders reach these views
     * through safe calls.
     */
    val nameView = itemView.findViewById<UserNameView>(R.id.tv_name)
    val avatarView: AvatarView? = itemView.findViewById<AvatarView>(R.id.iv_icon)
    val typeView = itemView.findViewById<TextView>(R.id.tv_type)
    val followButton = itemView.findViewById<QuasaToButton>(R.id.btn_follow)
    val sidView: TextView? = itemView.findViewById(R.id.tv_sid)
}
