package com.lorrenia.quasato.profile.starlight

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.live.model.StarModel

/**
 * The gift ranking of a user's profile: the starlight the user received or the gifts the user sent,
 * page by page, with follow buttons on the ranked users.
 */
interface StarlightContract {

    interface StarlightView : Viewer {
        /** Shows the ranking's title. */
        fun showToast(src: String)

        fun showRankList(list: MutableList<StarModel>?)

        /** A ranked user's follow state changed at this position. */
        fun showRankCount(position: Int)

        /** Shows the error state. */
        fun showError()

        fun showRetry()

        fun hideLoading()

        fun showEmptyView()

        /** The first page arrived: hides the loading state. */
        fun showLoading()

        /** Shows the ranking's rule: its title and text. */
        fun showFollowResult(errorType: String?, errorMessage: String?)

        fun showLoadingMore(showLoading: Boolean)

        fun showSelfRank(starModel: StarModel)
    }

    abstract class Presenter : BasePresenter<StarlightView>() {
        abstract fun followUser(starModel: StarModel)

        abstract fun setFollowState(isFollow: Boolean, starModel: StarModel)

        abstract fun loadUserRank(extraTitle: String)

        abstract fun loadRankPage(userId: String, rankType: Int)

        abstract fun loadRankList()

        abstract fun updateRankItem(position: Int, star: StarModel?)
    }
}
