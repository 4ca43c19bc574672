/*
 * Shares the resolved link through ShareUtils.shareLinkToFacebook with the hashtag, and records a
 * non-empty hashtag only when a link exists. It reports the Messenger share type even when the
 * link is empty and nothing is shared.
 */
package com.lorrenia.quasato.share

import android.app.Activity
import android.text.TextUtils
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareType

class MessengerShareListener(private val params: ShareParams, private val activity: Activity) : ShareHelper.ShareManager.ShareCallback {
    override fun onResult(resultShareLink: String) {
        params.link = resultShareLink
        if (!TextUtils.isEmpty(params.link)) {
            ShareUtils.shareLinkToFacebook(activity, params.link!!, params.hashTag)
            if (!TextUtils.isEmpty(params.hashTag)) {
                ShareHelper.addHashtag(params.hashTag!!)
            }
        }

        ShareHelper.reportShareType(ShareType.TYPE_MESSENGER.type)
    }

}
