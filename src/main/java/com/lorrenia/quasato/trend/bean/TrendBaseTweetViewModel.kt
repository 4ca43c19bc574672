/*
 * Base tweet view model for the trend feed; its companion factory turns a TweetBean into a
 * concrete subclass. mapToTweetViewModel picks the subclass through buildTweetViewModel, copies
 * the caller's wrapper fields, and then calls toModel, which fills createTime and
 * createTimeString. For a repost, the subclass is chosen from the inner repost bean but filled
 * from the outer bean, and the inner bean is mapped again into the repost field. containerTitle
 * must be set before toModel, because toModel shows it in place of the formatted date.
 */
package com.lorrenia.quasato.trend.bean

import com.lorrenia.framework.App
import com.lorrenia.quasato.general.bean.tweet.TweetBaseViewModel
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.util.TextFormatter

abstract class TrendBaseTweetViewModel : TweetBaseViewModel() {
    @JvmField
    var connectType: String? = null
    /**
     * The getter returns null whenever isShowPostTime is not true or the stored text is null or
     * empty, so views can hide the time just by checking for null.
     */
    var createTimeString: String? = null // 展示的时间是几天前 或者 实体时间
        get() = if (isShowPostTime == true && !field.isNullOrEmpty()) field else null
    /**
     * The getter returns null unless isShowPostTime is true and the stored value is positive, so a
     * stored 0 also reads as null.
     */
    var createTime: Long? = null // 实体时间
        get() = if (isShowPostTime == true && (field ?: 0L) > 0L) field else null
    @JvmField
    var isShowPostTime: Boolean? = true // 是否展示时间
    @JvmField
    var commentList: List<TrendTweetComment>? = null //评论列表
    @JvmField
    var displayText: String? = null
    @JvmField
    var comments: CommentsModel? = null //评论列表

    @JvmField
    var recommendSource: String? = null
    @JvmField
    var recommendReason: String? = null

    @JvmField
    var mvPhotos: PhotosBean? = null

    @JvmField
    var tweetSymbol: TweetSymbol? = null

    @JvmField
    var isLocalAddedItem = false //是否是本地添加item
    @JvmField
    var isNotFirstLocalAddedItem = false // 本地添加动态如果不是第一条

    /**
     * 替代原动态发布时间
     * */
    var containerTitle: String? = null

    /**
     * Runs the parent mapping first, then copies the bean's create time. If containerTitle is
     * empty, the time is formatted with TextFormatter; otherwise containerTitle is shown. The
     * factory sets isShowPostTime only after this call and a new instance starts with true, so the
     * date is formatted here even if the caller later hides it; the getters then return null.
     */
    override fun toModel(tweetBean: TweetBean, sourcePlace: String?, containerId: String?): TrendBaseTweetViewModel {
        super.toModel(tweetBean, sourcePlace, containerId)
        createTime = tweetBean.createTime
        createTimeString = if (containerTitle.isNullOrEmpty())
            createTime?.let { TextFormatter.formatDate(it) }
        else containerTitle
        return this
    }

    companion object {
        /**
         * TweetBean => TweetViewModel
         * 子 repost 也会 map 成 model
         */
        fun mapToTweetViewModel(
            bean: TweetBean?,
            sourcePlace: String? = null,
            containerId: String? = null,
            isShowPostTime: Boolean? = true,
            tweetSymbol: TweetSymbol? = null,
            containerTitle: String? = null,
            recommendSource: String? = null,
            commentList: List<TrendTweetComment>? = null
        ): TrendBaseTweetViewModel? {
            // A null bean yields null; a repost takes its model type from the inner bean, and
            // every other type takes it from the bean itself.
            return when {
                bean == null -> null
                bean.tweetType == "repost" -> {
                    // If a repost bean has no inner repost, the let is skipped and the result is
                    // null.
                    bean.repost?.let { oldRepost ->
                        buildTweetViewModel(oldRepost)?.apply {
                            // 首先为外层包装信息赋值
                            this.recommendSource = recommendSource
                            this.containerTitle = containerTitle
                            // toModel runs on the outer bean after containerTitle is assigned, so
                            // the outer post supplies the time and the fields the parent maps.
                            toModel(bean, sourcePlace, containerId)
                            this.isShowPostTime = isShowPostTime
                            this.tweetSymbol = tweetSymbol
                            this.commentList = commentList
                            // 然后转换内部转推信息
                            val repostModel = mapToTweetViewModel(oldRepost)
                            this.repost = repostModel
                            repost?.apply {
                                // Inside this apply, user and textLayout belong to the inner
                                // model, so its text starts with that user's at-tag and a colon;
                                // for example, a tag "@tag" and text "hi" give "@tag: hi". If
                                // buildAtTag returns null, the plain inner text is used.
                                textLayout = TweetBaseViewModel.buildStaticLayout(oldRepost.valid, App.INSTANCE, HashTagHelper.buildAtTag(user)?.let { "$it: ${oldRepost.text ?: ""}" } ?: oldRepost.text)
                            }
                        }
                    }
                }
                else -> buildTweetViewModel(bean)?.apply {
                    this.recommendSource = recommendSource
                    this.containerTitle = containerTitle
                    toModel(bean, sourcePlace, containerId)
                    this.isShowPostTime = isShowPostTime
                    this.tweetSymbol = tweetSymbol
                    this.commentList = commentList
                }
            }
        }

        /**
         * TweetBean => TweetViewModel
         * 所有的分类
         */
        fun buildTweetViewModel(bean: TweetBean?): TrendBaseTweetViewModel? {
            if (bean == null) return null
            // Maps tweetType to a concrete subclass; an unknown or null type gives null, which
            // mapToTweetViewModel passes on.
            return when (bean.tweetType) {
                "text" -> TrendTweetTextViewModel()
                "image" -> TrendTweetImageViewModel()
                "video" -> TrendTweetVideoViewModel()
                "record" -> bean.recoding?.let {
                    // Side effect on the bean: the tweet text is copied into the recording
                    // description before the subclass is chosen.
                    it.recording?.recording_desc = bean.text
                    // isAudio selects the audio model and otherwise the video model; a record
                    // tweet with no recoding data falls back to the audio model.
                    if (it.isAudio()) TrendTweetMusicAudioViewModel() else TrendTweetMusicVideoViewModel()
                } ?: run { TrendTweetMusicAudioViewModel() }
                "user_records" -> TrendNearByUserViewModel()
                else -> null
            }
        }
    }
}
