/*
 * MVP contract for a group member list. The presenter base, bound to GroupMemberView, declares
 * loading, refreshing, kicking, removing and following members by user string. The view declares
 * list display and append, refresh and loading indicators, toasts, access to its Context, and
 * finishing.
 */
package com.lorrenia.chatlib.group.edit

import android.content.Context
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

/**
 * 群成员列表
 */
class GroupMemberContract {

    abstract class GroupMemberPresenter : BasePresenter<GroupMemberView>() {
        abstract fun loadMembers()
        abstract fun refreshMembers()
        abstract fun kickMember(user: String)
        abstract fun removeMember(user: String)
        abstract fun followMember(user: String)
        abstract fun clearSubscriptions()
    }

    interface GroupMemberView : Viewer {
        fun showMemberList(data: @JvmWildcard List<Any>)
        fun showItem(item: @JvmWildcard Any)
        fun appendMembers(data: List<Any>)
        fun onLoadMoreRequested()
        fun showMemberName(name: String)
        fun setRefreshing(isRefreshing: Boolean)
        fun setLoading(isLoading: Boolean)
        fun showToast(message: String)
        fun getContext(): Context
        fun finish()
    }
}
