/*
 * Describes a paged profile loader. The view toggles loading, reports errors flagged by whether
 * they came from loadMore, and renders items with a hasMore flag; the presenter refreshes or loads
 * more.
 */
package com.lorrenia.quasato.profile.contract

import com.lorrenia.framework.base.PresenterHolder
import com.lorrenia.framework.base.PresenterOwner

interface ProfileLoadContract {

    interface ProfileLoadView : PresenterHolder<ProfileLoadPresenter> {
        fun setLoading(loading: Boolean)
        fun hideLoading()

        fun showLoadError(isLoadMore: Boolean? = false)

        fun showProfileList(list: List<Any>, userId: String, hasMore: Boolean)
    }

    interface ProfileLoadPresenter : PresenterOwner {
        fun loadMore()

        fun refresh()
    }
}
