/*
 * Stores the resolved link and shares the params to YouTube only when a video URL is set. The
 * YouTube share type is reported either way, even when nothing was shared.
 */
package com.lorrenia.quasato.share

import android.app.Activity
import android.text.TextUtils
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareType

class YoutubeShareListener(private val params: ShareParams, private val activity: Activity) : ShareHelper.ShareManager.ShareCallback {
    override fun onResult(resultShareLink: String) {
        params.link = resultShareLink
        if (!TextUtils.isEmpty(params.videoUrl)) {
            ShareUtils.shareToYoutube(activity, params)
        }
        ShareHelper.reportShareType(ShareType.TYPE_YOUTUBE.type)
    }

}
