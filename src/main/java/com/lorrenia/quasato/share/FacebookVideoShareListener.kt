/*
 * Stores the resolved link and shares the params as a Facebook video only when they carry a video
 * URL. The share type is reported only in that case, so without a video nothing is shared or
 * reported.
 */
package com.lorrenia.quasato.share

import android.app.Activity
import android.text.TextUtils
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareType

class FacebookVideoShareListener(private val params: ShareParams, private val activity: Activity) : ShareHelper.ShareManager.ShareCallback {
    override fun onResult(resultShareLink: String) {
        params.link = resultShareLink
        if (!TextUtils.isEmpty(params.videoUrl)) {
            ShareUtils.shareToFacebookVideo(activity, params)
            ShareHelper.reportShareType(ShareType.TYPE_FACEBOOK_VIDEO.type)
        }
    }

}
