/*
 * Tweet API calls are wrapped in one object, each returning the request Observable with a doOnNext
 * that emits one event through CacheManager carrying the tweet id or ids. Listeners learn the new
 * state only after a response item arrives, and a failed request emits nothing. Boolean states
 * travel either as a flag inside the event or mapped to 0 for enabled and 1 for disabled. Paired
 * functions such as enable/disable only fix the boolean for a shared setter.
 */
@file:Suppress("unused")

package com.lorrenia.quasato.sharetip.model

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.general.event.TextFlagPair
import com.lorrenia.quasato.vocalinterface.entity.TweetIdList
import io.reactivex.Observable

// Tweet相关的一些方法，向下游广发Tweet操作事件
object TweetActions {

/**
 * This is the object's own lazily resolved client, separate from the top-level one used for
 * recordings.
 */
val httpClient: HttpClient by lazy {
    QuasaToApplication.getAppComponent().apiService
}

/**
 * The emit runs in doOnNext, once the request answers; nothing is emitted before it.
 */
fun setTweetComment(tweetId: String, comment: Boolean) = httpClient.setTweetCommentStatus(tweetId, comment).doOnNext {
    // true maps to 0 and false to 1, so disableTweetComment(id) emits TweetRequest(id, 1).
    CacheManager.getInstance().emit(TweetRequest(tweetId, if (comment) 0 else 1))
}

/**
 * 允许Tweet被评论
 */
fun enableTweetComment(tweetId: String) = setTweetComment(tweetId, true)

/**
 * 禁止Tweet被评论
 */
fun disableTweetComment(tweetId: String) = setTweetComment(tweetId, false)

/**
 * This calls a different endpoint than setTweetComment but emits the same TweetRequest shape, so
 * listeners cannot tell the two apart.
 */
fun setCommentStatus(tweetId: String, comment: Boolean) = httpClient.setCommentStatus(tweetId, comment).doOnNext {
    CacheManager.getInstance().emit(TweetRequest(tweetId, if (comment) 0 else 1))
}

/**
 * 允许评论TweetId
 */
fun enableCommentStatus(tweetId: String) = setCommentStatus(tweetId, true)

/**
 * 禁止评论TweetId
 */
fun disableCommentStatus(tweetId: String) = setCommentStatus(tweetId, false)

/**
 * The API receives the inverse of visit, while the event uses visit itself: enableTweetVisit(id)
 * sends false and emits TweetIdRef(id, 0).
 */
fun setTweetVisit(tweetId: String, visit: Boolean) = httpClient.setPublicWithTweet(tweetId, !visit).doOnNext {
    CacheManager.getInstance().emit(TweetIdRef(tweetId, if (visit) 0 else 1))
}

/**
 * 设置Tweet为允许访问
 */
fun enableTweetVisit(tweetId: String) = setTweetVisit(tweetId, true)

/**
 * 设置Tweet为不允许访问
 */
fun disableTweetVisit(tweetId: String) = setTweetVisit(tweetId, false)
/**
 * 不喜欢
 * @param tweetId
 */
fun dislikeTweet(tweetId: String, reason: Int) = httpClient.dislikeTweet(tweetId, reason).doOnNext {
    // The toast is shown before the ValueData event; reason is sent only with the request.
    ToastUtils.show(ResourceUtils.getString(R.string.trend_close_recording_tips))
    CacheManager.getInstance().emit(ValueData(tweetId))
}
/**
 * 收藏Tweet
 */
fun favoriteTweet(tweetId: String): Observable<EmptyResponse> {
    return setFavoriteState(tweetId, true)
}

/**
 * 解除收藏Tweet
 */
fun unfavoriteTweet(tweetId: String): Observable<EmptyResponse> {
    return setFavoriteState(tweetId, false)
}
/**
 * 设置Tweet的收藏状态
 */
private fun setFavoriteState(tweetId: String, target: Boolean) = httpClient.favoriteTweet(tweetId, target).doOnNext {
    CacheManager.getInstance().emit(NameFlagData(tweetId, target))
}

/**
 * 置顶Tweet
 */
fun pinTweet(tweetId: String) = setPinState(tweetId, true)

/**
 * 取消置顶Tweet
 */
fun unpinTweet(tweetId: String) = setPinState(tweetId, false)
/**
 * 设置Tweet置顶状态
 */
fun setPinState(tweetId: String, target: Boolean) = httpClient.pinTweet(tweetId, target).doOnNext {
    CacheManager.getInstance().emit(ContentFlagData(tweetId, target))
}

/**
 * 对Tweet点赞
 */
fun likeTweet(tweetId: String): Observable<EmptyResponse> = setLikeState(tweetId, true)

/**
 * 解除对Tweet点赞
 */
fun unlikeTweet(tweetId: String): Observable<EmptyResponse> = setLikeState(tweetId, false)

/**
 * 设置对Tweet点赞的状态
 */
fun setLikeState(tweetId: String, target: Boolean) = httpClient.unlikeTweet(tweetId, target).doOnNext {
    // Both directions call the same client method with target, and the event type matches the
    // recording like path.
    CacheManager.getInstance().emit(TextFlagPair(tweetId, target))
}

/**
 * 删除Tweet
 */
fun deleteTweet(tweetId: String) = httpClient.deleteTweet(tweetId).doOnNext {
    CacheManager.getInstance().emit(TagData(tweetId))
}

/**
 * 删除Tweet
 */
fun deleteVocalTweets(tweetIdList: List<String>) = httpClient.deleteVocalTweet(tweetIdList).doOnNext {
    // The whole list goes out in one request and comes back as one TweetIdList event.
    CacheManager.getInstance().emit(TweetIdList(tweetIdList))
}
}
