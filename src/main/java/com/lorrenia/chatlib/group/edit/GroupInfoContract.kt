/*
 * MVP contract for the group detail screen. It pairs a presenter base, bound to GroupInfoView,
 * with a view interface for display, paging and retry callbacks, and loading state.
 */
package com.lorrenia.chatlib.group.edit

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

/**
 * 群详情
 */
class GroupInfoContract {

    abstract class GroupInfoPresenter : BasePresenter<GroupInfoView>() {
        abstract fun loadGroupInfo()
        abstract fun saveGroupInfo()
        abstract fun clearSubscriptions()
    }

    interface GroupInfoView : Viewer {
        fun showItem(item: @JvmWildcard Any)
        fun showGroupInfo(data: @JvmWildcard List<Any>)
        fun onLoadMoreRequested()
        fun onRetryRequested()
        fun showNameEditor()
        fun hideLoading()
        fun onConversationsChanged()
        fun onRequestsChanged()
        fun setLoading(isLoading: Boolean)
    }
}
