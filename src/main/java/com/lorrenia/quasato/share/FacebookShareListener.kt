/*
 * Shares the resolved link to Facebook with the hashtag and the optional provider, records the
 * hashtag through ShareHelper and reports the Facebook share type even when the link is empty.
 */
package com.lorrenia.quasato.share

import android.app.Activity
import android.text.TextUtils
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareType
import java.util.regex.Pattern

class FacebookShareListener(private val params: ShareParams, private val activity: Activity, private val callback: FacebookShareProvider?) : ShareHelper.ShareManager.ShareCallback {
    override fun onResult(resultShareLink: String) {
        params.link = resultShareLink
        if (!TextUtils.isEmpty(params.link)) {
            ShareUtils.shareLinkWithCallback(activity, params.link!!, params.hashTag, callback)
        }
        if (!TextUtils.isEmpty(params.hashTag)) {
            // A hashtag with no space is recorded whole.
            if (!params.hashTag!!.contains(" ")) {
                ShareHelper.addHashtag(params.hashTag!!)
            } else {
                // With a space, the hashtag is split at the first space and only the rest is
                // recorded, e.g. "#a #b c" records "#b c".
                val hash = params.hashTag!!.split(Pattern.compile(" "), 2)
                if (hash.size >= 2) {
                    ShareHelper.addHashtag(hash[1])
                }
            }

        }
        ShareHelper.reportShareType(ShareType.TYPE_FACEBOOK.type)
    }

}
