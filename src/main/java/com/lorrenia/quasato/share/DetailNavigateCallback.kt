/*
 * Observer that, on each successful empty response, emits a TweetIdParams for the stored tweet id
 * through the CacheManager. Completion and errors do nothing, so a failed request emits nothing.
 */
package com.lorrenia.quasato.share

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.DisposableObserver
import com.lorrenia.quasato.detail.params.TweetIdParams

class DetailNavigateCallback(private val tweetId: String) : DisposableObserver<EmptyResponse>() {
    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
    }

    override fun onNext(noBodyEntity: EmptyResponse) {
        CacheManager.getInstance().emit(TweetIdParams(tweetId))
    }
}
