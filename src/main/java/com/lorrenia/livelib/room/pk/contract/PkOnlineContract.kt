/*
 * Defines the MVP pair for the online PK user list: the presenter's loadData feeds a view that
 * shows users and switches loading and refresh indicators.
 */
package com.lorrenia.livelib.room.pk.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.live.model.LiveUserModel

interface PkOnlineContract {

    interface View2 : Viewer {

        fun showUserList(users: List<LiveUserModel>)

        fun showLoading()

        fun hideLoading()

        fun setRefreshing(refreshing: Boolean)
    }

    abstract class Presenter : BasePresenter<View2>() {

        abstract fun loadData()

    }
}
