/*
 * Turns a trend feed response into a list of row view models plus a TrendSecondTransFormer holding
 * the response's callback and tips. Each feed item is dispatched on its containerType. "sm_social"
 * items become tweet view models with photos, comments, a recommend reason and, for video or
 * record tweets, a prebuilt text layout. "record_entrance_guide" items become a
 * TrendRecordEntranceViewModel. Items of other types, items whose builder returns null and items
 * whose mapping throws are left out, and the rest keep feed order.
 */
package com.lorrenia.quasato.trend.transform

import com.lorrenia.framework.App
import com.lorrenia.framework.network.model.TrendSecondTransFormer
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.bean.tweet.TweetBaseViewModel
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.trend.bean.CommentsModel
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendRecordEntranceViewModel
import com.lorrenia.quasato.trend.bean.TrendResponseItemModel
import com.lorrenia.quasato.trend.bean.TrendResponseModel
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel

class TrendResponseTransformer : TrendResponseMapper(null) {
    override fun mapResponse(responseModel: TrendResponseModel): Pair<List<Any>, TrendSecondTransFormer> {
        val result = mutableListOf<Any>()
        // An exception while mapping an item leaves out only that item; the other rows are still
        // built, and the response is still returned.
        try {
            responseModel.feedList?.forEachIndexed { _, item ->
                var viewModel: Any? = null
                try { when (item.containerType) {
                    "sm_social" -> viewModel = buildMomentTopicBanner(item)
                    "record_entrance_guide" -> viewModel = buildRecommendFamily(item)
                } } catch (e: Exception) { }
                viewModel?.let { result.add(it) }
            }
        } catch (e: Exception) {
        }
        // The second transformer is built even when feedList is null, which yields an empty list
        // with the response's callback and tips.
        return Pair(result, buildSecondTransformer(responseModel))
    }

    /**
     * The early returns inside also are non-local because also is inline. They end this function
     * with the same view model that the normal path returns, skipping only the text layout step.
     */
    private fun buildMomentTopicBanner(model: TrendResponseItemModel): Any? =
        TrendBaseTweetViewModel.mapToTweetViewModel(
            model.tweetBeanSocial?.tweetBean,
            model.containerId,
            model.containerType,
            flags?.showTweetCard,
            model.tweetSymbol,
            model.recommendTitle,
            model.recommendSource
        )?.also {
            it.mvPhotos = model.tweetBeanSocial?.photos
            it.comments = CommentsModel().apply {
                // The count is taken as given and is not checked against the number of items
                // copied below.
                this.number = model.tweetBeanSocial?.comments?.number ?: 0
                this.items = ArrayList<CommentsModel.CommentModel>().apply model@{
                    model.tweetBeanSocial?.comments?.items?.forEach { comment ->
                        this@model.add(
                            CommentsModel.CommentModel(
                                comment.user,
                                HashTagHelper.stripTagMarkup(comment.commentText).toString()
                            )
                        )
                    }
                }
            }
            it.recommendReason = model.tweetBeanSocial?.recommendReason

            // Only video and record tweets get a text layout here. Other types keep whatever
            // mapToTweetViewModel set.
            when (it.tweetType) {
                "video" -> {
                    // If a "video" model is not a TrendTweetVideoViewModel, this cast throws, the
                    // exception is caught in mapResponse, and the item is dropped.
                    val songName = (it as TrendTweetVideoViewModel).video?.videoBgmBean?.songName
                    // With song Rain and text Hello, formatText receives Hello "Rain". With no
                    // text it receives just "Rain" in quotes. With no song name desc stays empty
                    // and no layout is built.
                    val desc = if(songName.isNullOrEmpty()) "" else if (it.tweetBean?.text.isNullOrEmpty()) ResourceUtils.formatText("\"$songName\"") else ResourceUtils.formatText("${it.tweetBean?.text} ${"\"$songName\""}")
                    if (desc.isNullOrEmpty()) {
                        return it
                    }
                    it.textLayout = TweetBaseViewModel.buildStaticLayout(
                        it.tweetBean?.valid ?: false,
                        App.INSTANCE,
                        desc
                    )
                }
                "record" -> {
                    // Follows the same rule as the video branch, but the song name comes from the
                    // recording on tweetBean.
                    val songName = it?.tweetBean?.recoding?.songName
                    val desc = if(songName.isNullOrEmpty()) "" else if (it?.tweetBean?.text.isNullOrEmpty()) ResourceUtils.formatText("\"${it?.tweetBean?.recoding?.songName}\"") else ResourceUtils.formatText("${it?.tweetBean?.text} ${"\"${it?.tweetBean?.recoding?.songName}\""}")
                    if (desc.isNullOrEmpty()) {
                        return it
                    }
                    it?.textLayout = TweetBaseViewModel.buildStaticLayout(
                        it?.tweetBean?.valid ?: false,
                        App.INSTANCE,
                        desc
                    )
                }
                else -> null
            }
        }

    /**
     * Only the description is copied, and every other field keeps its default.
     */
    private fun buildRecommendFamily(model: TrendResponseItemModel) = TrendRecordEntranceViewModel().apply {
        this.content = model.recommendDesc
    }

    private fun buildSecondTransformer(model: TrendResponseModel): TrendSecondTransFormer {
        return TrendSecondTransFormer().apply {
            // A null callback becomes an empty string, while tips are copied as they are, null
            // included.
            callback = model.callback ?: ""
            tips = model.tips
        }
    }
}
