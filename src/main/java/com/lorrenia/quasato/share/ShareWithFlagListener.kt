/*
 * Stores the resolved share link on the params and passes them, with the constructor flag and
 * activity, to ShareUtils.shareToFriends.
 */
package com.lorrenia.quasato.share

import android.app.Activity
import com.lorrenia.quasato.share.model.ShareParams

class ShareWithFlagListener(private val params: ShareParams, private val flag: Boolean, private val activity: Activity) : ShareHelper.ShareManager.ShareCallback {
    override fun onResult(resultShareLink: String) {
        params.link = resultShareLink
        ShareUtils.shareToFriends(flag, activity, params)
    }
}
