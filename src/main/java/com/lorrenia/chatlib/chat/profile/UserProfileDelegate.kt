package com.lorrenia.chatlib.chat.profile

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.chatlib.profile.ChatUserProfileHeaderView
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.quavarex.lego.e

/**
 * The private chat's header row: the other user's avatar, name, intro and follow button.
 */
class UserProfileDelegate : e<UserProfileDelegate.UserProfileHolder, UserProfileDelegate.UserProfileModel>() {

    override fun f(parent: ViewGroup): UserProfileHolder {
        val view = ChatUserProfileHeaderView(parent.context, null)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return UserProfileHolder(view)
    }

    override fun f(holder: UserProfileHolder, model: UserProfileModel) {
        model.user?.let { holder.headerView.setUserBean(it) }
    }

    class UserProfileHolder(val headerView: ChatUserProfileHeaderView) : RecyclerView.ViewHolder(headerView)

    class UserProfileModel(@JvmField var user: ChatUserBean?)
}
