/*
 * Chooses the Instagram share path for the resolved params. Posts without video or audio send a
 * resized image, posts with video or audio send the full params, and both paths copy a non-empty
 * hashtag to the clipboard. The Instagram share type is reported in every case.
 */
package com.lorrenia.quasato.share

import android.app.Activity
import android.text.TextUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.okhttp.ImageUrlBuilder
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareType

class InstagramShareListener(private val params: ShareParams, private val activity: Activity) : ShareHelper.ShareManager.ShareCallback {
    override fun onResult(resultShareLink: String) {
        params.link = resultShareLink
        // Without video, audio and image, nothing is shared, but the share type is still reported
        // below.
        if (TextUtils.isEmpty(params.videoUrl) && TextUtils.isEmpty(params.audioUrl)) {
            if (!TextUtils.isEmpty(params.imageUrl)) {
                val inStaUrl: String = ImageUrlBuilder.resizeUrl(params.imageUrl!!, 1000)
                ShareUtils.shareImageToInstagram(activity, inStaUrl)
                if (!params.hashTag.isNullOrEmpty()) {
                    ResourceUtils.copyToClipboard(ShareKeys.shareKey, params.hashTag)
                }
            }
        } else {
            ShareUtils.shareToInstagram(activity, params)
            if (!params.hashTag.isNullOrEmpty()) {
                ResourceUtils.copyToClipboard(ShareKeys.shareKey, params.hashTag)
            }
        }
        ShareHelper.reportShareType(ShareType.TYPE_INSTAGRAM.type)
    }

}
