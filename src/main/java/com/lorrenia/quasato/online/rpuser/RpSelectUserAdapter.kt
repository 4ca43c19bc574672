/*
 * Lists the people in the room who can receive a red packet, with one row per UserInfo that shows
 * a nickname and an avatar. Tapping a row sends that user to the OnSelectUserListener. When users
 * is null the list has no rows.
 */
package com.lorrenia.quasato.online.rpuser

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.onlinelib.R

/**
 * 发红包，选择房间送的人
 */
class RpSelectUserAdapter(
    private val context: Context,
    var users: List<UserInfo>? = null,
    listener: OnSelectUserListener? = null
) : RecyclerView.Adapter<RpSelectUserAdapter.SelectUserHolder>() {

    /**
     * Only the constructor can set the listener; other code can read it but not reassign it.
     */
    var listener: OnSelectUserListener? = listener
        private set

    interface OnSelectUserListener {
        fun onUserSelected(user: UserInfo?)
    }

    class SelectUserHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * These lazy view lookups run once per holder, on the first bind, and the found views are
         * reused when the row is recycled.
         */
        private val userName by lazy { view.findViewById<TextView>(R.id.username) }
        private val userHead by lazy { view.findViewById<AvatarView>(R.id.user_head) }

        fun bind(info: UserInfo?) {
            userName.text = info?.nickName
            // A null info or null profile_image is passed on to loadAvatar unchanged.
            userHead.loadAvatar(info?.profile_image)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectUserHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_rp_select_user_item, parent, false)
        return SelectUserHolder(view)
    }

    override fun getItemCount(): Int {
        // A null users list gives a count of zero.
        return users?.size ?: 0
    }

    override fun onBindViewHolder(holder: SelectUserHolder, position: Int) {
        holder.bind(users?.get(position))
        holder.itemView.setOnClickListener {
            // The handler looks up users again when tapped, and a null listener makes the tap do
            // nothing.
            listener?.onUserSelected(users?.get(position))
        }
    }
}
