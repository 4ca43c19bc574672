/*
 * Builds a Zalo message from title, content and link, one per line. It sends the message with the
 * image when imageUrl is non-empty, or as text alone otherwise, then reports the Zalo share type.
 */
package com.lorrenia.quasato.share

import android.app.Activity
import android.text.TextUtils
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareType

class ZaloShareListener(private val params: ShareParams, private val activity: Activity) : ShareHelper.ShareManager.ShareCallback {
    override fun onResult(resultShareLink: String) {
        params.link = resultShareLink

        // A null link adds nothing, so the text can end with a newline, e.g. a title "T" alone
        // gives "T\n".
        val builder = StringBuilder()

        if (params.title != null){
            builder.append("${params.title}\n")
        }

        if (params.content != null){
            builder.append("${params.content}\n")
        }

        if (params.link != null){
            builder.append(params.link)
        }

        if (!TextUtils.isEmpty(params.imageUrl)) {
            ShareUtils.shareImageToZalo(activity, builder.toString(), params.imageUrl!!)
        } else {
            ShareUtils.shareToZalo(activity, builder.toString())
        }

        ShareHelper.reportShareType(ShareType.TYPE_ZALO.type)
    }

}
