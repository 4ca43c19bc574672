/*
 * Filters the base feed's models into a short-video list for a user's profile. On each change it
 * appends a loading footer when another page exists, or a no-more footer when the feed has models.
 * It then keeps only non-repost video tweets, footers and spacers, and puts one spacer at the top
 * of any non-empty result. The request key is a hash of the tab key.
 */
package com.lorrenia.quasato.profile.search2

import com.lorrenia.common.items.LoadingItemBinder.LoadingModel
import com.lorrenia.common.items.NoMoreDataItemBinder.NoMoreDataModel
import com.lorrenia.common.items.TrendSpaceBinder.TrendSpaceModel
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.trend.subpage.TrendTabFeedBase
import com.lorrenia.quasato.trend.transform.TrendResponseMapper
import com.lorrenia.quasato.trend.transform.TrendTabFlags
import com.lorrenia.framework.utils.Hasher

/**
 * 用户主页的短视频列表
 */
class ProfileShortVideoFeed : TrendTabFeedBase() {

    private val spaceComponentModel by lazy { TrendSpaceModel("") }

    override fun getPageType(): TrendResponseMapper {
        return TrendResponseMapper(TrendTabFlags(
            showTweetCard = false, feedMode = true
        ))
    }

    /**
     * Example: models [video, repost video, video] with no next page become [space, video, video,
     * noMore].
     */
    override fun notifyModelChanged(isRefresh: Boolean) {
        val tempModels = mutableListOf<Any>()
        val models = mutableListOf<Any>()
        tempModels.addAll(getModels())

        if (hasNextPage()) {
            tempModels.add(getLoadingMoreModel())
        } else if (hasModels()) {
            tempModels.add(getNoMoreModel())
        }

        // 只保留非转发的视频推文以及加载、无更多数据和间距条目
        models.addAll(tempModels.filter {
            (it is TrendTweetVideoViewModel && it.repost == null) || it is LoadingModel || it is NoMoreDataModel || it is TrendSpaceModel
        } as MutableList<Any>)

        // The spacer is one lazy instance, so the contains check stops a second copy when the
        // filtered models already hold it.
        if (!CollectionUtils.isNullOrEmpty(models) && !models.contains(spaceComponentModel)) {
            models.add(0, spaceComponentModel)
        }

        view?.showModels(models, false)
    }

    override fun getRequestUrl(): String {
        // A null tab hashes the empty string. If the hash is null, the current time in
        // milliseconds is used instead.
        return Hasher().hash(trendTab?.key ?: "")
            ?: System.currentTimeMillis().toString()
    }

    override fun getPage(): String = "profile:shortvideo"
}
