/*
 * Stores the resolved share link on the params, then hands the params to ShareUtils.shareToServer.
 */
package com.lorrenia.quasato.share

import com.lorrenia.quasato.share.model.ShareParams

class DirectShareListener(private val params: ShareParams) : ShareHelper.ShareManager.ShareCallback {
    override fun onResult(resultShareLink: String) {
        params.link = resultShareLink
        ShareUtils.shareToServer(params)
    }
}
