/*
 * Builds tweet text from title and content and shares it with the resolved link and image URL
 * through ShareUtils.shareToTwitter. It then records a non-empty hashtag and reports the Twitter
 * share type.
 */
package com.lorrenia.quasato.share

import android.app.Activity
import android.text.TextUtils
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareType

class TwitterShareListener(private val params: ShareParams, private val activity: Activity) : ShareHelper.ShareManager.ShareCallback {
    override fun onResult(resultShareLink: String) {
        params.link = resultShareLink

        // The email and WhatsApp builders append the link, but this one does not; the link is
        // passed to shareToTwitter as its own argument.
        val builder = StringBuilder()

        if (params.title != null){
            builder.append("${params.title}\n")
        }

        if (params.content != null){
            builder.append("${params.content}\n")
        }

        ShareUtils.shareToTwitter(activity, builder.toString(), params.link, params.imageUrl)

        if (!TextUtils.isEmpty(params.hashTag)) {
            ShareHelper.addHashtag(params.hashTag!!)
        }

        ShareHelper.reportShareType(ShareType.TYPE_TWITTER.type)
    }

}
