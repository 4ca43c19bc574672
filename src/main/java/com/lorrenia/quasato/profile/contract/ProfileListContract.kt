/*
 * Describes a paged profile list. The view holds its presenter and shows loading, empty, error, a
 * count or a page of items with a hasMore flag, while the presenter refreshes or loads more.
 */
package com.lorrenia.quasato.profile.contract

import com.lorrenia.framework.base.PresenterHolder
import com.lorrenia.framework.base.PresenterOwner

/**
 * Profile显示列表的Contract
 */
interface ProfileListContract {

    interface ProfileListView : PresenterHolder<ProfileListPresenter> {
        fun setLoading(loading: Boolean)
        fun showEmpty()
        fun showError()
        fun showCount(count: Int)
        fun showList(list: List<Any>, userId: String, hasMore: Boolean)
    }

    interface ProfileListPresenter : PresenterOwner {
        fun loadMore()

        fun refresh()
    }
}
