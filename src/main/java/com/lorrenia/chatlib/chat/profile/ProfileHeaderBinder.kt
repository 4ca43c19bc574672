/*
 * Renders a group profile header in a RecyclerView. createHolder inflates the layout, borders the
 * avatar and hides the follow button once per holder. bindHolder fills the avatar, group name and
 * introduction from the model's GroupDetailBean. The avatar's tag holds the bound bean, so its
 * click handler can open either the family group detail screen or the general one.
 */
package com.lorrenia.chatlib.chat.profile

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.group.detail.ChatGroupDetailActivity
import com.lorrenia.chatlib.group.detail.FamilyChatGroupDetailActivity
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean

class ProfileHeaderBinder : e<RecyclerView.ViewHolder, ProfileHeaderBinder.ProfileHeaderModel>() {

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(parent)
    }

    override fun f(holder: RecyclerView.ViewHolder, model: ProfileHeaderBinder.ProfileHeaderModel) {
        bindHolder(holder as ProfileHeaderHolder, model as ProfileHeaderModel)
    }

    fun createHolder(parent: ViewGroup): ProfileHeaderHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.chatlib_layout_chat_profile_header, parent, false)
        val holder = ProfileHeaderHolder(view)
        holder.civAvatar.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        return holder
    }

    fun bindHolder(holder: ProfileHeaderHolder, model: ProfileHeaderModel) {

        val detail = model.group
        // A click reads whatever bean was bound last to this recycled view.
        holder.civAvatar.tag = detail
        holder.civAvatar.loadAvatar(detail.image, R.drawable.chatlib_icon_default_group_avatar)
        holder.tvStageName.text = detail.groupName
        // TextUtils.isEmpty counts both null and "" as missing, so either case shows the default
        // introduction string.
        if (TextUtils.isEmpty(detail.description)) {
            holder.tvIntro.text = ResourceUtils.getString(R.string.chatlib_I_am_a_shining_star)
        } else {
            holder.tvIntro.text = detail.description
        }

        holder.civAvatar.setOnClickListener {
            val groupDetailBean = it.tag as? GroupDetailBean

            // A non-null familyId on the tagged bean opens the family screen, which takes its ids
            // from model.group. A null familyId, or a tag that is not a GroupDetailBean, opens
            // ChatGroupDetailActivity instead.
            if (groupDetailBean?.familyId != null) {
                FamilyChatGroupDetailActivity.Launcher.start(holder.itemView.context, model.group.familyId, model.group.groupId)
            } else {
                ChatGroupDetailActivity.start(it.context, groupDetailBean?.groupId)
            }
        }
    }

    class ProfileHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val civAvatar: AvatarView by bindView(R.id.civ_avatar)
        val tvStageName: TextView by bindView(R.id.txt_stagename)
        val tvIntro: TextView by bindView(R.id.tv_intro)
        private val tvFollow: TextView by bindView(R.id.tv_follow)

        init {
            tvFollow.visibility = View.GONE
        }
    }

    class ProfileHeaderModel(data: GroupDetailBean) {
        @JvmField
        var stableId: Int
        /**
         * stableId is this instance's Object.hashCode, so it stays the same when updateGroup
         * replaces the bean.
         */
        init {
            stableId = hashCode()
        }
        @JvmField
        var group: GroupDetailBean = data

        fun updateGroup(bean: GroupDetailBean) {
            group = bean
        }
    }
}
