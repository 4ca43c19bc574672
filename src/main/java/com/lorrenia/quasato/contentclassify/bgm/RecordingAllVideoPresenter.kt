/*
 * Builds the model list for the all-videos grid tab. It takes the base feed models and adds a
 * loading or no-more footer. It keeps only videos that are not reposts, plus loading, no-more and
 * spacer models. A single spacer goes in front when the list is not empty. The request URL is a
 * hash of the current tab id.
 */
package com.lorrenia.quasato.contentclassify.bgm

import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.items.TrendSpaceBinder
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.activity.BgmRecordingVideoActivity
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.trend.subpage.TrendTabFeedBase
import com.lorrenia.quasato.trend.transform.TrendResponseMapper
import com.lorrenia.quasato.trend.transform.TrendTabFlags
import com.lorrenia.framework.utils.Hasher

class RecordingAllVideoPresenter : TrendTabFeedBase() {

    /**
     * A single spacer instance is reused across refreshes, which lets the contains check below
     * find it.
     */
    private val spaceComponentModel by lazy { TrendSpaceBinder.TrendSpaceModel("") }

    override fun getPageType(): TrendResponseMapper {
        return TrendResponseMapper(TrendTabFlags(true))
    }

    /**
     * 特别处理占位视图
     */
    override fun notifyModelChanged(showFaceCard: Boolean) {
        val models = mutableListOf<Any>()
        val realItems = mutableListOf<Any>()
        models.addAll(getModels())
        // The loading footer is added when more pages exist. Otherwise the no-more footer is
        // added, but only if some models exist. An empty feed gets no footer.
        if (hasNextPage())
            models.add(getLoadingMoreModel())
        else if (hasModels())
            models.add(getNoMoreModel())
        // Reposted videos and any other model type are dropped here.
        val displayTypes = models.filter {
            (it is TrendTweetVideoViewModel && it.repost == null) ||
                    it is LoadingItemBinder.LoadingModel ||
                    it is NoMoreDataItemBinder.NoMoreDataModel ||
                    it is TrendSpaceBinder.TrendSpaceModel
        }
        realItems.addAll(displayTypes)
        // For example, [v1, v2, noMore] becomes [space, v1, v2, noMore]. An empty list gets no
        // spacer and stays empty.
        if (!CollectionUtils.isNullOrEmpty(realItems) && !realItems.contains(spaceComponentModel)) {
            realItems.add(0, spaceComponentModel)
        }


        view?.showModels(realItems, false)
    }
    override fun getRequestUrl(): String {
        // If the hash returns null, the current time in milliseconds is used instead, so the value
        // differs on each call.
        return Hasher().hash("trend_tab_bgm_video_" + BgmRecordingVideoActivity.getTabId()) ?: System.currentTimeMillis().toString()
    }

    override fun getPage(): String {
        return "recording_allvideo"
    }
}
