/*
 * Top-level functions wrap the recording API calls and broadcast events through CacheManager. Each
 * returns the request Observable with a doOnNext that emits two events: one keyed by recordingId
 * and one keyed by tweetId. Like and favorite also emit a done=false change event when the
 * function is called. Their done=true event follows only after a response item arrives. If the
 * request fails, doOnNext is skipped, so listeners see only the pending event.
 */
@file:Suppress("unused")

package com.lorrenia.quasato.config.recording

import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.bean.FavoriteBean
import com.lorrenia.quasato.bean.RecordingIsPublic
import com.lorrenia.quasato.sharetip.model.NameFlagData
import com.lorrenia.quasato.sharetip.model.TagData
import com.lorrenia.quasato.sharetip.model.TweetIdRef
import com.lorrenia.quasato.sharetip.model.ValueData
import com.lorrenia.quasato.general.event.TextFlagPair
import io.reactivex.Observable
import retrofit2.Response

// 处理录音相关的行为动作

val httpClient: HttpClient by lazy {
    // Resolved from the application component on first access and reused after that; every
    // function here goes through it.
    QuasaToApplication.getAppComponent().apiService
}

/**
 * 对Recording点赞
 */
fun likeRecording(recordingId: String, tweetId: String?): Observable<Response<Void>> = setLikeState(recordingId, tweetId, true)

/**
 * 解除对Recording点赞
 */
fun unlikeRecording(recordingId: String, tweetId: String?): Observable<Response<Void>> = setLikeState(recordingId, tweetId, false)

/**
 * 对Recording点赞或取消赞
 */
private fun setLikeState(recordingId: String, tweetId: String?, target: Boolean): Observable<Response<Void>> {
    // 广发LikeChange, 发出广播表示正在处理LikeChange
    CacheManager.getInstance().emit(LikeChangeEvent(recordingId, target, false))
    // The pending event above has already gone out, even if the returned Observable is never
    // subscribed.
    val task = if (target) httpClient.api().likeWithResponse(recordingId) else httpClient.api().unlikeWithResponse(recordingId)
    return task.doOnNext {
        // 广发LikeChange, 发出广播表示LikeChange处理完成，设置Recording的点赞状态
        CacheManager.getInstance().emit(LikeChangeEvent(recordingId, target, true))
        // tweetId may be null and is passed on unchanged, so tweet-level listeners can receive a
        // null id.
        CacheManager.getInstance().emit(TextFlagPair(tweetId, target))
    }
}

/**
 * 不喜欢
 */
fun dislikeRecording(recordingId: String, tweetId: String?) = httpClient.dislike("recording", recordingId).doOnNext {
    // The type string is fixed to "recording"; both events go out only after a response item
    // arrives.
    CacheManager.getInstance().emit(RecordingDislikeEvent(recordingId))
    CacheManager.getInstance().emit(ValueData(tweetId))
}

/**
 * 收藏Recording
 */
fun favoriteRecording(recordingId: String, tweetId: String?) = setFavoriteState(recordingId, tweetId, true)

/**
 * 取消收藏Recording
 */
fun unfavoriteRecording(recordingId: String, tweetId: String?): Observable<FavoriteBean> = setFavoriteState(recordingId, tweetId, false)
/**
 * 设置Recording的收藏状态
 */
private fun setFavoriteState(recordingId: String, tweetId: String?, target: Boolean): Observable<FavoriteBean> {
    CacheManager.getInstance().emit(FavoriteChangeEvent(recordingId, target, false))
    // true posts the favorite and false deletes it; either way the pending event was emitted
    // before the request was built.
    val task = if (target) {
        httpClient.postFavorite(recordingId)
    } else {
        httpClient.deleteFavorite(recordingId)
    }
    return task.doOnNext {
        // 广发FavoriteChange，设置Recording的收藏状态
        CacheManager.getInstance().emit(FavoriteChangeEvent(recordingId, target, true))
        CacheManager.getInstance().emit(NameFlagData(tweetId, target))
    }
}

/**
 * 设置Recording是否公开
 */
private fun setRecordingPublicState(recordingId: String, tweetId: String?, target: Boolean) = httpClient.publicRecording(recordingId, RecordingIsPublic(target)).doOnNext {
    // A null tweetId becomes "-1", public maps to 0 and private to 1: makeRecordingPrivate(id,
    // null) emits TweetIdRef("-1", 1).
    CacheManager.getInstance().emit(TweetIdRef(tweetId ?: "-1", if (target) 0 else 1))
    CacheManager.getInstance().emit(RecordingPublicEvent(recordingId, target))
}

/**
 * 设置Recording为公开
 */
fun makeRecordingPublic(recordingId: String, tweetId: String?) = setRecordingPublicState(recordingId, tweetId, true)

/**
 * 设置Recording为不公开
 */
fun makeRecordingPrivate(recordingId: String, tweetId: String?) = setRecordingPublicState(recordingId, tweetId, false)
/**
 * 删除Recording
 */
fun deleteRecording2(recordingId: String, tweetId: String?) = httpClient.api().deleteRecording(recordingId).doOnNext {
    // TagData with the possibly null tweetId goes out first, then RecordingIdEvent with the
    // recording id.
    CacheManager.getInstance().emit(TagData(tweetId))
    CacheManager.getInstance().emit(RecordingIdEvent(recordingId))
}
