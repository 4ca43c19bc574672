/*
 * Reuses the trend-following fragment, swapping in its own presenter, layout and adapter for
 * hashtag summaries.
 */
package com.lorrenia.quasato.hastagvideo

import com.lorrenia.quasato.R
import com.lorrenia.quasato.hastagvideo.adapter.HashtagSummaryAdapter
import com.lorrenia.quasato.trend.following.TrendFollowingFragment
import com.lorrenia.quasato.view.presenter.TweetAdapter

class HashtagSummaryFragment : TrendFollowingFragment() {

    override fun createPresenter(): HashtagSummaryPageFetcher = HashtagSummaryPageFetcher()

    override fun showLoadingTips() {
        // Shows the container's loading state while the first load runs.
        contentContainer.showLoading()
    }

    /**
     * Left empty, so a refresh shows nothing extra here.
     */
    override fun showRefreshing() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_hashtag_summary
    }

    override fun createAdapter(): TweetAdapter = HashtagSummaryAdapter(getPresentGroup())
}
