/*
 * Declares the contract that pairs a profile-header presenter with its view. The presenter takes a
 * user bean and a stage-name action, and the view renders the user and its follow state.
 */
package com.lorrenia.chatlib.profile

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean

class ChatUserProfileHeaderContract {

    abstract class Presenter : BasePresenter<View2>() {
        abstract fun bindUser(userBean: ChatUserBean)
        abstract fun setStageName(stageName: String)
    }

    interface View2 : Viewer {
        fun showUser(userBean: ChatUserBean)
        fun setFollowState(follow: Boolean)
    }
}
