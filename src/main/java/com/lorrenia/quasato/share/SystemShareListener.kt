/*
 * Stores the resolved link, then passes title, content, link and image URL as separate values to
 * ShareUtils.shareTextWithTitle, with no null checks here.
 */
package com.lorrenia.quasato.share

import android.app.Activity
import com.lorrenia.quasato.share.model.ShareParams

class SystemShareListener(private val params: ShareParams, private val activity: Activity) : ShareHelper.ShareManager.ShareCallback {
    override fun onResult(resultShareLink: String) {
        params.link = resultShareLink
        ShareUtils.shareTextWithTitle(activity, params.title, params.content, params.link, params.imageUrl)
    }
}
