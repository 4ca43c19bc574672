/*
 * Declares the pairing of view and presenter for the group detail screen, bound through
 * BasePresenter's type parameter. The view side receives results such as loading, detail data,
 * membership role, toasts and live-status changes, while the presenter side takes requests for
 * loading, refreshing, retrying, muting and starting or joining a live.
 */
package com.lorrenia.chatlib.group.detail

import android.content.Context
import android.net.Uri
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean

class GroupDetailContract {

    /**
     * Implemented by the screen; the presenter calls these methods to push state into the UI.
     */
    interface GroupDetailView : Viewer {

        fun showLoading()

        fun showGroupDetail(detail: GroupDetailBean)

        fun showToast(msg: String)

        fun setLoading(loading: Boolean)

        fun updateMemberState(role: Int, isMember: Boolean)

        fun onRetryRequested()

        fun onConversationsChanged()

        fun setLiveEnabled(enabled: Boolean)

        fun onLiveStatusChanged()

        fun onGoLiveSuccess()

    }

    /**
     * Concrete presenters must implement every request below; the view is typed as
     * GroupDetailView.
     */
    abstract class GroupDetailPresenter : BasePresenter<GroupDetailView>() {
        abstract fun initData(context: Context)
        abstract fun handleUri(data: Uri?)
        abstract fun requestGroupDetail(groupId: String)
        abstract fun startChatLive(activity: Context)
        abstract fun loadGroup(groupId: String)
        abstract fun openLiveRoom(activity: Context)
        abstract fun toggleLive(status: Boolean)
        abstract fun checkLiveStatus(clickActivity: Context)
        abstract fun onResumeLive()
        abstract fun setMuted(muted: Boolean)
        abstract fun refresh()
        abstract fun onDestroyLive()
        abstract fun onRetry()
        abstract fun joinLive(activity: Context)
        abstract fun release()

    }


}
