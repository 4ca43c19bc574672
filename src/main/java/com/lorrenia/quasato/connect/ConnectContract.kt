/*
 * MVP contract for the connect screen. The presenter refreshes, loads recommended friends page by
 * page into an ApiObserver callback and binds contact names with icons, and the view shows the
 * resulting friend items.
 */
package com.lorrenia.quasato.connect

import android.graphics.drawable.Drawable
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.quasato.user.adapter.FindFriendAdapter
import com.lorrenia.quasato.user.model.RecommendFriendModel

interface ConnectContract {
    abstract class ConnectPresenter : BasePresenter<ConnectView>() {
        abstract fun refresh()
        abstract fun loadRecommendFriends(page: Int, callback: ApiObserver<RecommendFriendModel>)
        abstract fun bindContacts(contactsNames: Array<String>, contactsIcons: Array<Drawable>)
    }

    interface ConnectView : Viewer {
        fun showFriends(recommendFriends: List<FindFriendAdapter.FindFriendItem>)
    }
}
