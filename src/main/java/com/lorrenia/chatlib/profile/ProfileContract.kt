/*
 * Pairs the profile screen's view interface with its abstract presenter, which
 * ChatProfilePresenter implements. The view only displays state, and every user action goes to the
 * presenter, which reports back through these show calls.
 */
package com.lorrenia.chatlib.profile

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean

class ProfileContract {
    /**
     * Each show method takes the final state to display, so a presenter can call it again to undo
     * a failed change.
     */
    interface ProfileView : Viewer {
        fun showUserBean(userBean: ChatUserBean)

        fun showDoNotDisturb(doNotDisturb: Boolean)

        fun showTop(top: Boolean)

        fun onLoadMoreRequested()

        fun showStageName(stageName: String)

        fun showImId(imId: String)

        fun showBlocked(blocked: Boolean)
    }

    /**
     * Nothing is loaded until setIntent supplies the user bean.
     */
    abstract class ProfilePresenter : BasePresenter<ProfileView>() {
        abstract fun setDoNotDisturb(doNotDisturb: Boolean)

        abstract fun clearChatHistory()

        abstract fun loadMore()

        abstract fun setConversationTop(top: Boolean)

        abstract fun onNameClicked()

        abstract fun blockUser()

        abstract fun copyImId()

        abstract fun loadUserProfile()
    }
}
