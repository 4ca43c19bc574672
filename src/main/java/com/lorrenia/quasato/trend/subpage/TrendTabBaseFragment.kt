/*
 * Base for trend tab pages. onCreate reads the tab's TabItemBase from the "trend_tabs" argument
 * and gives it to the presenter, which must be a TrendTabFeedBase. The lowercased tab key is the
 * page name. Each setModels call is followed by onLoadFinished.
 */
package com.lorrenia.quasato.trend.subpage

import android.os.Bundle
import com.lorrenia.quasato.trend.following.TrendFollowingFragment
import com.lorrenia.quasato.trend.tabchannel.TabItemBase

abstract class TrendTabBaseFragment : TrendFollowingFragment() {

    protected val topicMusicAudioAdapterImpl: TabItemBase?
        get() = tabChannel

    private var tabChannel: TabItemBase? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabChannel = arguments?.getParcelable("trend_tabs")
        (presenter as TrendTabFeedBase).trendTab = tabChannel
    }


    override fun getPageName(): String? {
        // Null when there is no tab or the tab has no key.
        return tabChannel?.key?.toLowerCase()
    }

    open fun getTweetMusicVideoImpl(): Boolean {
        return false
    }

    /**
     * Built on first use; its lambdas read the adapter data and page name at each call, not at
     * creation.
     */
    @get:JvmName("autoPlayHelperLazy") private val autoPlayHelper by lazy { AutoPlayHelper({ adapter.data }, { getPageName().orEmpty() }) }

    fun getAutoPlayHelper(): AutoPlayHelper = autoPlayHelper

    open fun stopAutoPlay() {
        autoPlayHelper.stop()
    }

    /** Told after each page of the list is shown; refresh: it was the first page. */
    open fun onLoadFinished(refresh: Boolean) {
    }

    /** The tab was tapped again while shown. */
    open fun onReselected() {
    }

    override fun setModels(models: List<Any>, isRefresh: Boolean) {
        super.setModels(models, isRefresh)
        onLoadFinished(isRefresh)
    }

}
