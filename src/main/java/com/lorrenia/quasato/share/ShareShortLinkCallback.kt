package com.lorrenia.quasato.share

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.quasato.share.model.ShareShortLink

/**
 * Resolves a short link and always calls back exactly once per outcome, falling back to
 * the long link on empty data, API error or network error.
 */
class ShareShortLinkCallback(private val callback: ShareHelper.ShareManager.ShareCallback, private val link: String) : ApiObserver<ShareShortLink>() {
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
            callback.onResult(link)
        } else {
            callback.onResult(shortLink)
        }
    }

    override fun showError(errorCode: Int, errorMessage: String?) {
        callback.onResult(link)
    }

    override fun onNetError() {
        callback.onResult(link)
    }
}
