/*
 * Wraps picture-related API calls so that each response they emit also sends an event through
 * CacheManager, which lets other screens update the image's state. Each function returns its
 * Observable without subscribing, so no request is sent and no event is emitted until the caller
 * subscribes. The one exception is the early event in likeOrUnlikePicture.
 */
package com.lorrenia.quasato.sharetip.picture

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * Taken from the app component on first use and reused after that.
 */
val httpClient: HttpClient by lazy {
    QuasaToApplication.getAppComponent()
        .apiService
}

fun enablePicture(imageId: String): Observable<EmptyResponse> {
    return setPictureState(imageId, true)
}

fun disablePicture(imageId: String): Observable<EmptyResponse> {
    return setPictureState(imageId, false)
}

fun setPictureState(imageId: String, flag: Boolean): Observable<EmptyResponse> {
    return httpClient
        .setPictureCommentStatus(imageId, flag)
        .doOnNext(Consumer {
            // The emitted count is 1 when the picture is disabled and 0 when it is enabled.
            CacheManager.getInstance().emit(NameCountPair(imageId, if (!flag) 1 else 0))
        })
}

fun dislikePicture(imageId: String): Observable<EmptyResponse> {
    return httpClient
        .dislike("image", imageId)
        .doOnNext(Consumer {
            CacheManager.getInstance()
                .emit(DislikeEvent(imageId))
        })
}

fun likePicture(imageId: String): Observable<EmptyResponse> {
    return favoritePicture(imageId, true)
}

fun unlikePicture(imageId: String): Observable<EmptyResponse> {
    return favoritePicture(imageId, false)
}

fun likeOrUnlikePicture(imageId: String, like: Boolean): Observable<EmptyResponse> {
    // This event is emitted at call time with success false, before any request is made. The
    // emission below follows with success true once a response arrives.
    CacheManager.getInstance().emit(ImageActionEvent(imageId, like, false))
    return httpClient
        .unlikePicture(like, imageId)
        .doOnNext(Consumer {
            CacheManager.getInstance().emit(ImageActionEvent(imageId, like, true))
        })
}

private fun favoritePicture(imageId: String, flag: Boolean): Observable<EmptyResponse> {
    return httpClient
        .favoritePicture(flag, imageId)
        .doOnNext(Consumer {
            CacheManager.getInstance().emit(FavoriteEvent(imageId, flag, true))
        })
}
