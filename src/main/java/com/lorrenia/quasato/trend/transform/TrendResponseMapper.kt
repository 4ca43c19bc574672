/*
 * Turns a server trend response into the ordered list of items a feed list displays, plus a small
 * summary object. As an RxJava Function, apply hands off to mapResponse, which subclasses may
 * override. Cards from itemCard come first, then each feed entry is sent by its containerType
 * string to one private builder; a null result drops the entry. When the tab-label flag is set, a
 * label model goes in at index 0. The topic banner and connect builders also read stored show
 * times and TrendConnectManager, so the output can depend on state outside the response.
 */
package com.lorrenia.quasato.trend.transform

import com.lorrenia.framework.network.model.TrendSecondTransFormer
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.familyinterface.bean.FamilyRecommendUser
import com.lorrenia.quasato.general.bean.TopicCardBean
import com.lorrenia.quasato.hastagvideo.model.HashtagSummaryViewModel
import com.lorrenia.quasato.discover.recordings.PictureItemParcel
import com.lorrenia.quasato.discover.recordings.RecordingsEntry
import com.lorrenia.quasato.discover.recordings.UserDetail
import com.lorrenia.quasato.trend.adapter2.TrendConnectBinder
import com.lorrenia.quasato.trend.bean.MomentTopicBannerViewModel
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendClickSplitLineViewModel
import com.lorrenia.quasato.trend.bean.TrendGuideViewModel
import com.lorrenia.quasato.trend.bean.TrendHotTopicViewModel
import com.lorrenia.quasato.trend.bean.TrendLiveRecommendViewModel
import com.lorrenia.quasato.trend.bean.TrendNoContentViewModel
import com.lorrenia.quasato.trend.bean.TrendPYMKVerticalViewModel
import com.lorrenia.quasato.trend.bean.TrendPYMKViewModel
import com.lorrenia.quasato.trend.bean.TrendRecommendFamilyViewModel
import com.lorrenia.quasato.trend.bean.TrendResponseItemModel
import com.lorrenia.quasato.trend.bean.TrendResponseModel
import com.lorrenia.quasato.trend.bean.TrendSplitViewModel
import com.lorrenia.quasato.trend.bean.TrendTabLabelViewModel
import com.lorrenia.quasato.trend.cards.banner.BannerAdapter
import com.lorrenia.quasato.trend.cards.label.KtvLabelAdapter
import com.lorrenia.quasato.trend.cards.label.LiveLabelAdapter
import com.lorrenia.quasato.trend.exposure.TrendConnectManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.checkIn.CheckInRepository

import io.reactivex.functions.Function

/**
 * Mapper：接口数据转换为列表展示数据
 */
open class TrendResponseMapper(
    val flags: TrendTabFlags?
) : Function<TrendResponseModel, Pair<List<Any>, TrendSecondTransFormer>> {

    override fun apply(t: TrendResponseModel): Pair<List<Any>, TrendSecondTransFormer> = mapResponse(t)

    /**
     * The list is typed Any because each builder returns its own unrelated view-model class; the
     * position in this list is the display order, and feed entries keep their server order.
     */
    open fun mapResponse(responseModel: TrendResponseModel): Pair<List<Any>, TrendSecondTransFormer> {
        val result = mutableListOf<Any>()
        // 顶部item数据
        responseModel.itemCard?.apply {
            result.addAll(this)
        }
        // An exception thrown while building a feed item leaves out only that item. The other
        // feed entries are still built, and the response is still returned.
        try {
            responseModel.feedList?.forEach {
                // Container types with no branch map to null and are skipped. The types "family",
                // "live" and "party" all go through buildFplInfo, which tells them apart by
                // stamping the type on the bean.
                val beanItem: Any? = try { when (it.containerType) {
                    "sm" -> buildTweet(it)
                    "banner_list" -> buildBanner(it)
                    "recommended_friend_list" -> buildPymk(it)
                    "live_list" -> buildLiveBean(it)
                    "ktv_list" -> buildKtv(it)
                    "hot_topics" -> buildHotTopic(it)
                    "guide_card" -> buildGuide(it)
                    "recommended_users" -> buildPymkVertical(it)
                    "follow_split_line" -> buildSplit(it)
                    "follow_click_more" -> buildClickSplitLine(it)
                    "recommended_family_users" -> buildRecommendFamily(it)
                    "family" -> buildFplInfo(it)
                    "live" -> buildFplInfo(it)
                    "party" -> buildFplInfo(it)
                    "home_entry" -> buildHomeEntry(it)
                    "recording_chart" -> buildRecordingChart(it)
                    "image_list" -> buildPictureChart(it)
                    "user_starlight_chart" -> buildUserChart(it)
                    "live_party" -> buildLiveRecommend(it)
                    "no_follow_feed" -> buildNoContent(it)
                    "moment_topic_card" -> buildMomentTopicBanner(it)
                    "connect" -> buildConnect(it)
                    "topic_square" -> buildTopicSquare(it)
                    else -> null
                } } catch (e: Exception) { null }
                // A builder returns null to mean "do not show this card", for example too few
                // recommended users or an empty live list, so those entries never reach the list.
                if (beanItem != null) {
                    result.add(beanItem)
                }
            }
        } catch (e: Exception) {
        }

        // 插入 tab labels
        if (flags?.tabLabelEnabled == true) {
            // The labels are inserted after both itemCard and the feed entries have been added, so
            // they end up above everything else; with itemCard [A] and feed [B] the result is
            // [labels, A, B].
            val labelsModel =
                TrendTabLabelViewModel().toModel(responseModel.tabLabels, responseModel.currentLabelIndex)
            result.add(0, labelsModel)
        }

        // 构建 TrendSecondTransFormer
        val model = buildSecondTransformer(responseModel)
        return Pair(result, model)
    }

    /**
     * Keeps only banners whose topic has a non-empty id and a stored last-shown time that
     * CheckInRepository judges to be before today. If none remain, it returns null so the whole
     * card is dropped.
     */
    private fun buildMomentTopicBanner(model: TrendResponseItemModel): Any? {
        val container = MomentTopicBannerViewModel()
        // dataIndex is set on the full list before filtering, so the remaining cards keep their
        // server position; if the middle of three cards is filtered out, the two left carry 0 and
        // 2.
        model.topicBannerList?.forEachIndexed { index, topicCard -> topicCard.dataIndex = index }
        val verifiedBanners = model.topicBannerList?.filter { card ->
            val topicId = card.topic?.topicId
            if (topicId.isNullOrEmpty()) return@filter false
            val lastShow = UserPreferences.getTopicBannerLastShownTime(topicId)
            val isBeforeToTay = CheckInRepository.isDateBeforeToday(lastShow)
            isBeforeToTay
        }
        if (verifiedBanners.isNullOrEmpty()) {
            return null
        }
        container.topicBannerList = verifiedBanners as? ArrayList<TopicCardBean>
        return container
    }

    /**
     * Copies into a fresh mutable list so users is never null; when the server sends no users the
     * card is still returned, with an empty list rather than null.
     */
    private fun buildRecommendFamily(model: TrendResponseItemModel): Any {
        val recommendFamilyViewModel = TrendRecommendFamilyViewModel()
        recommendFamilyViewModel.title = (model.recommendTitle)
        val list = mutableListOf<FamilyRecommendUser>()
        model.recommendFamilyUserList?.apply {
            list.addAll(this)
        }
        recommendFamilyViewModel.users = list
        return recommendFamilyViewModel
    }

    // 直接返回 TrendResponseItemModel 中的 FplInfo
    private fun buildFplInfo(model: TrendResponseItemModel): Any {
        // Mutates the response's own fplInfo in place, and that same instance is what goes into
        // the feed list.
        model.fplInfo.type = model.containerType
        return model.fplInfo
    }

    /**
     * 处理 recommended_friend_list
     */
    private fun buildPymk(model: TrendResponseItemModel): Any? {
        // 没有推荐用户或推荐用户数小于等于1，不显示
        if (model.recommendList == null || model.recommendList.size <= 1) {
            return null
        }
        val pymk = TrendPYMKViewModel()
        // The id is only overwritten when containerId has text; otherwise the view model keeps its
        // default id. The same rule is used by the other builders below.
        if (!model.containerId.isNullOrEmpty()) {
            pymk.id = model.containerId
        }
        pymk.title = model.recommendTitle
        pymk.actionText = model.recommendActionText
        pymk.actionUrl = model.recommendActionUrl
        pymk.recommendList = model.recommendList
        pymk.containerType = model.containerType
        return pymk
    }

    /**
     * 处理 recommended_users 垂直列表。
     */
    private fun buildPymkVertical(model: TrendResponseItemModel): Any {
        // Unlike buildPymk there is no size check here, so a null or single-entry recommendList
        // still produces a card.
        val pymk = TrendPYMKVerticalViewModel()
        if (!model.containerId.isNullOrEmpty()) {
            pymk.id = model.containerId
        }
        pymk.title = model.recommendTitle
        pymk.actionText = model.recommendActionText
        pymk.actionUrl = model.recommendActionUrl
        pymk.recommendList = model.recommendList
        pymk.containerType = model.containerType
        return pymk
    }

    /**
     * 处理 hot_topics（热门话题）
     */
    private fun buildHotTopic(model: TrendResponseItemModel): Any {
        val hotTopic = TrendHotTopicViewModel()
        if (!model.containerId.isNullOrEmpty()) {
            hotTopic.id = model.containerId
        }
        hotTopic.title = model.recommendTitle
        hotTopic.actionText = model.recommendActionText
        hotTopic.actionUrl = model.recommendActionUrl
        // The hot topic list is stored in the field named recommendList, so the view model is
        // shaped like the recommended-user cards.
        hotTopic.recommendList = model.hotTopicList
        hotTopic.containerType = model.containerType
        return hotTopic
    }

    /**
     * 处理 guide_card
     */
    private fun buildGuide(model: TrendResponseItemModel): Any {
        val bean = TrendGuideViewModel()
        if (!model.containerId.isNullOrEmpty()) {
            bean.id = model.containerId
        }
        bean.guideCard = model.guideCard
        return bean
    }

    /**
     * 处理 follow_split_line
     */
    private fun buildSplit(model: TrendResponseItemModel): Any {
        val bean = TrendSplitViewModel()
        if (!model.containerId.isNullOrEmpty()) {
            bean.id = model.containerId
        }
        bean.title = model.recommendTitle
        bean.desc = model.recommendDesc
        return bean
    }

    private fun buildLiveRecommend(model: TrendResponseItemModel): Any? {
        val bean = TrendLiveRecommendViewModel()
        if (!model.containerId.isNullOrEmpty()) {
            bean.id = model.containerId
        }
        val livePartyList = model.livePartyList
        // A null or empty livePartyList returns null, which removes the card from the feed.
        if (livePartyList?.isNotEmpty() == true) {
            bean.livePartyList = model.livePartyList
            bean.containerType = model.containerType
        } else {
            return null
        }
        return bean
    }

    private fun buildLiveBean(model: TrendResponseItemModel): Any? {
        return model.liveModel?.run {
            // One entry per content user; a missing profile image becomes an empty string, so the
            // icon count always equals the content count (three users with one image missing still
            // give three entries).
            val icons = mutableListOf<String>()
            content?.forEach {
                icons.add(it.profile_image ?: "")
            }
            // infoText is the first sentence looked up through CollectionUtils.safeGet, or an
            // empty string when sentences is null or the lookup gives null.
            LiveLabelAdapter.LiveLabelModel(
                modelId = model.containerId,
                title = text,
                iconUrl = this.icon,
                infoText = this.sentences?.let { CollectionUtils.safeGet(it, 0) }
                    ?: "",
                userIcons = icons,
                actionUrl = url
            )
        }
    }

    private fun buildKtv(model: TrendResponseItemModel): Any? {
        // A null ktvModel makes run return null, so the entry is skipped; otherwise the card is
        // built just like the live label card.
        return model.ktvModel?.run {
            val icons = arrayListOf<String>()
            content?.forEach {
                icons.add(it.profile_image ?: "")
            }
            KtvLabelAdapter.KtvLabelModel(
                modelId = model.containerId,
                title = text,
                iconUrl = icon,
                infoText = sentences?.let { CollectionUtils.safeGet(it, 0) } ?: "",
                userIcons = icons,
                actionUrl = url
            )
        }
    }

    private fun buildBanner(model: TrendResponseItemModel): Any {
        return BannerAdapter.BannerModel().apply {
            if (!model.containerId.isNullOrEmpty()) {
                // key only changes when containerId has text, so the BannerModel default key stays
                // otherwise.
                key = model.containerId ?: key
            }
            banners = model.bannerList
            tag = model.containerType
        }
    }

    /**
     * The picture, recording and user chart builders share one shape: texts and callback from the
     * feed entry, rank id, rule texts and the list from the chart sub-object.
     */
    private fun buildPictureChart(model: TrendResponseItemModel): Any {
        return PictureItemParcel().apply {
            containerId = model.containerId
            title = model.recommendTitle
            actionText = model.recommendActionText
            rankId = model.pictureChart.rankId
            callback = model.callback
            ruleTitle = model.pictureChart.ruleTitle
            ruleContent = model.pictureChart.ruleContent
            list = model.pictureChart.pictures
        }
    }

    private fun buildRecordingChart(model: TrendResponseItemModel): Any {
        return RecordingsEntry().apply {
            containerId = model.containerId
            title = model.recommendTitle
            actionText = model.recommendActionText
            rankId = model.recordingChart.rankId
            callback = model.callback
            ruleTitle = model.recordingChart.ruleTitle
            ruleContent = model.recordingChart.ruleContent
            list = model.recordingChart.recordings
        }
    }

    private fun buildUserChart(model: TrendResponseItemModel): Any {
        return UserDetail().apply {
            containerId = model.containerId
            title = model.recommendTitle
            actionText = model.recommendActionText
            rankId = model.userChart.rankId
            callback = model.callback
            ruleTitle = model.userChart.ruleTitle
            ruleContent = model.userChart.ruleContent
            // The user chart also passes the country code and name through as extraText and
            // extraLabel.
            extraText = model.userChart.countryCode
            extraLabel = model.userChart.countryName
            list = model.userChart.users
        }
    }

    private fun buildClickSplitLine(model: TrendResponseItemModel): Any {
        return TrendClickSplitLineViewModel().apply {
            content = model.recommendTitle
            callback = model.callback
            link = model.link
        }
    }

    private fun buildNoContent(model: TrendResponseItemModel): Any {
        return TrendNoContentViewModel()
    }

    private fun buildHomeEntry(model: TrendResponseItemModel): Any {
        // Stamps the container id onto the response's own itemEntry object, which is then added to
        // the list directly.
        model.itemEntry.containerId = model.containerId
        return model.itemEntry
    }

    // 处理 sm
    private fun buildTweet(model: TrendResponseItemModel): Any? {
        // showTweetCard is null when no flags were given. A null return from mapToTweetViewModel
        // drops the entry like any other builder.
        return TrendBaseTweetViewModel.mapToTweetViewModel(
            model.tweetBean,
            model.containerId,
            model.containerType,
            flags?.showTweetCard,
            model.tweetSymbol,
            model.recommendTitle,
            model.recommendSource,
            model.comments
        )
    }

    // 构建 TrendSecondTransFormer
    private fun buildSecondTransformer(model: TrendResponseModel): TrendSecondTransFormer {
        return TrendSecondTransFormer().apply {
            // A missing callback becomes an empty string and a missing post count becomes 0; tips
            // are passed through as they are.
            callback = model.callback ?: ""
            postNum = model.postNum ?: 0
            tips = model.tips
        }
    }

    /**
     * Shows a single connect entry chosen by TrendConnectManager; a null or empty list, or no
     * choice made, yields no card.
     */
    private fun buildConnect(model: TrendResponseItemModel): Any? {
        val connectList = model.itemConnectList
        if (connectList.isNullOrEmpty()) return null
        val toShow = TrendConnectManager.findConnectToShow(connectList)
            ?: return null
        val bean = TrendConnectBinder.TrendConnectModel().apply {
            id = model.containerId
            extra = model.containerType
            title = model.recommendTitle
            connect = toShow
        }
        return bean
    }

    private fun buildTopicSquare(model: TrendResponseItemModel): Any {
        val topicSquare = HashtagSummaryViewModel()
        topicSquare.title = model.topicModel?.name
        topicSquare.actionUrl = model.topicModel?.actionUrl
        val itemHashtags = model.itemHashtags
        if (itemHashtags != null) {
            // At most the first three hashtags are used (five give indices 0 to 2, two give both),
            // and entries without a tweetBean are dropped, so fewer than three tweets can result.
            // When itemHashtags is null, tweetBeans keeps its default.
            topicSquare.tweetBeans = itemHashtags
                .subList(0, Math.min(3, itemHashtags.size))
                ?.mapNotNull {
                    it.tweetBean
                }
        }
        // With a null topicModel the title, action URL, post count and topic id are all left null,
        // but the card is still returned.
        topicSquare.topicNum = model.topicModel?.smPostNum
        topicSquare.tagStyle = model.tagType
        topicSquare.topicId = model.topicModel?.topicId
        return topicSquare
    }
}
