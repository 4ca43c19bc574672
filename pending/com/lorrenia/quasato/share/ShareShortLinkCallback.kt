package com.lorrenia.quasato.share

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.quasato.share.model.ShareShortLink
import kotlin.jvm.internal.Ref

/**
 * Resolves a short link and always calls back exactly once per outcome, falling back to
 * linkRef.element on empty data, API error or network error.
 */
class ShareShortLinkCallback(private val callback: ShareHelper.ShareManager.ShareCallback, private val linkRef: Ref.ObjectRef<String>) : ApiObserver<ShareShortLink>() {
    override fun onSuccess(data: ShareShortLink) {
        onShortLinkLoaded(data)
    }

    /**
     * Does nothing, so the callback is driven only by success, error and network failure.
     */
    override fun onFinish() {
    }

    // Falls back to the original link when no short link was returned
    fun onShortLinkLoaded(model: ShareShortLink) {
        val shortLink = model.shareShortLink
        if (shortLink.isNullOrEmpty()) {
            // Read at call time, so later changes to the ref are seen.
            callback.onResult(linkRef.element)
        } else {
            callback.onResult(shortLink)
        }
    }

    override fun showError(errorCode: Int, errorMessage: String?) {
        callback.onResult(linkRef.element)
    }

    override fun onNetError() {
        callback.onResult(linkRef.element)
    }
}
