/*
 * Observer that, on each successful empty response, emits a ShareImageResultEvent carrying the
 * stored path through the CacheManager. onComplete and onError do nothing, so a failed request
 * emits no event.
 */
package com.lorrenia.quasato.share

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.DisposableObserver
import com.lorrenia.quasato.share.model.ShareImageResultEvent

class ShareImageResultCallback(private val path: String) : DisposableObserver<EmptyResponse>() {
    override fun onComplete() {
    }

    override fun onError(e: Throwable) {
    }

    override fun onNext(noBodyEntity: EmptyResponse) {
        CacheManager.getInstance().emit(ShareImageResultEvent(path))
    }
}
