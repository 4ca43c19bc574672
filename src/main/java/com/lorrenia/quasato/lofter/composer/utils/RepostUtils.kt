/*
 * Builds repost requests, sends them through the app API service, and turns a tweet into a
 * RepostElementModel for the composer. repostTweetFromTweet wraps the tweet in an Observable, maps
 * it to a RepostTweetReqBean with chosen text, then flatMaps into repostTweet. When the tweet is
 * itself a repost, its plain text is carried forward behind the author prefix from
 * buildReplyPrefix. toComposerItem keeps the outer tweet's ids but shows the inner original tweet.
 */
@file:JvmName("RepostUtils")

package com.lorrenia.quasato.lofter.composer.utils

import com.lorrenia.framework.App
import com.lorrenia.framework.utils.res2String
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.lofter.composer.repost.RepostElementModel
import com.lorrenia.quasato.tweet.model.request.RepostTweetReqBean
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.Observable

/**
 * Posts with the default repost string as text; both ids go into the request unchanged.
 */
fun repostTweet2(smId: String, originSmId: String): Observable<TweetBean> {
    return RepostTweetReqBean(
        R.string.repost.res2String(),
        null,
        null,
        null,
        1,
        1,
        smId,
        originSmId,
        2,
        1
    ).run {
        QuasaToApplication.getAppComponent().apiService.apiService.repostTweet(this)
    }
}

/**
 * 转发
 * 转发的动态会带上原文本和被转发者的 @ 前缀
 * */
fun repostTweetFromTweet(tweet: TweetBean?): Observable<TweetBean>? {
    // A null tweet or missing id returns null instead of an Observable, so callers must null-check
    // the result.
    if (tweet == null || tweet.tweetId == null) {
        return null
    }
    return Observable.just(tweet)
        .map {
            // Only "repost" tweets keep their text, so chained reposts stack prefixes; any other
            // type uses the default string.
            val text = when (it.tweetType) {
                "repost" -> {
                    HashTagHelper
                        .buildTagText(it.text, App.INSTANCE)
                        .let { hashT -> HashTagHelper.toPlainText(hashT) }
                        .let { text ->
                            buildReplyPrefix(it.user, text).toString()
                        }
                }
                else -> {
                    R.string.repost.res2String()
                }
            }
            // The inner repost id is null when the tweet is not a repost.
            return@map RepostTweetReqBean(
                text,
                null,
                null,
                null,
                1,
                1,
                tweet.tweetId,
                tweet.repost?.tweetId,
                2,
                1
            )
        }
        .flatMap {
            QuasaToApplication.getAppComponent().apiService.apiService.repostTweet(it)
        }
}

fun buildReplyPrefix(userModel: UserModel?, text: String?): String? {
    val nickName = HashTagHelper.buildAtTag(userModel)
    return if (!nickName.isNullOrEmpty()) {
        // With tag "N": text "hi" gives "//N: hi" and empty text gives "//N"; an empty tag returns
        // text as is, even null.
        if (text.isNullOrEmpty()) "//$nickName" else "//$nickName: $text"
    } else {
        text
    }
}

internal fun TweetBean?.toComposerItem(): RepostElementModel? {
    if (this == null) {
        return null
    }
    val item = RepostElementModel()
    // Ids are read from the outer tweet before ts may be swapped to the inner one.
    item.extraFirst = tweetId
    item.extraSecond = repost?.tweetId
    // 转发的动态取被转发的原动态展示
    var ts: TweetBean? = this
    if ("repost" == tweetType) {
        ts = ts?.repost
    }
    val userName = ts?.user?.userID
            .let { u -> ts?.user?.stageName.let { st -> HashTagHelper.buildAtTagString(u, st) } }
    // For "text" tweets the author avatar serves as the thumbnail.
    val imageUrl: String? = ts?.tweetType?.let {
        when (it) {
            "image" -> ts.images?.getOrNull(0)?.url
            "video" -> ts.videos?.getOrNull(0)?.coverUrl
            "record" -> ts.recoding?.recording?.cover_image
            "text" -> ts.user?.avatar
            else -> null
        }
    }
    val openContent: String? = ts?.text
    // A missing type, or any type besides these four (such as an inner tweet that is itself a
    // repost), yields null.
    val tType = ts?.tweetType ?: return null
    when (tType) {
        "image",
        "video",
        "text",
        "record" -> {
            item.title = userName
            item.imageUrl = imageUrl
            item.content = openContent
            return item
        }
    }
    return null
}
