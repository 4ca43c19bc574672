/*
 * Binds online-user rows: the name and its colour, the avatar, the tail lights, a tap that reports
 * the user to the listener, and an optional new-singer flag. The f overrides hand row creation and
 * binding to inflateViewHolder and bindUser.
 */
package com.lorrenia.quasato.online.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.general.view.taillight.TailLightView
import com.lorrenia.quasato.online.badge.TailLightHelper
import com.lorrenia.quasato.online.badge.setUserAvatar
import com.lorrenia.quasato.online.badge.setUserNameColor
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.userlist2.OnlineUserListDialog
import com.lorrenia.quasato.onlinelib.R

class UserListAdapter(
    val listener: OnlineUserListDialog.OnUserClickListener,
    val flagChecker: OnlineUserListDialog.OnNewSingerFlagListener?
) :
    e<RecyclerView.ViewHolder, Any>() {
    override fun f(group: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(group)
    }

    override fun f(holder: RecyclerView.ViewHolder, item: Any) {
        // Every item must be a UserInfo. Any other type makes this cast throw ClassCastException.
        bindUser(holder as UserViewHolder, item as UserInfo)
    }

    fun inflateViewHolder(viewGroup: ViewGroup): UserViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = LayoutInflater.from(
            viewGroup.context
        ).inflate(R.layout.item_online_user_list, viewGroup, false)
        return UserViewHolder(view)
    }

    fun bindUser(viewHolder: UserViewHolder, user: UserInfo) {
        viewHolder.tvName.text = user.nickName
        viewHolder.tvName.setUserNameColor(user)
        viewHolder.civAvatar.setUserAvatar(user, true)
        viewHolder.tailLightView.setTailLights(TailLightHelper.userTailLights(user))
        // The listener is rebound on every bind, so a recycled row reports its current user and
        // not the one it showed before.
        viewHolder.itemView.setOnClickListener {
            listener.onUserClick(
                user
            )
        }
        // The flag shows only when a checker exists and returns true for this user. A null checker
        // or a false answer hides it. The click listener is set only in the visible case; a tap
        // opens the user's new-singer deep link and logs a "new_user_tag" event.
        viewHolder.tvNewSingFlag.visibility =
            if (flagChecker?.onCanViewNewSingerFlag(user) == true) {
                viewHolder.tvNewSingFlag.setOnClickListener {
                    DeepLinkHandler.openUrl(it.context, user.extraBean?.ktvNewSingerDeeplink)
                    EventLogger.getInstance().log("new_user_tag", null)
                }
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvName: LinearGradientTextView by bindView(R.id.tv_name)

        val civAvatar: BadgeAvatarView by bindView(R.id.civ_avatar)

        val tailLightView: TailLightView by bindView(R.id.tail_light_view)

        private val rootView: View by bindView(R.id.root_view)

        val tvNewSingFlag: View by bindView(R.id.tv_new_singer_flag)
    }
}
