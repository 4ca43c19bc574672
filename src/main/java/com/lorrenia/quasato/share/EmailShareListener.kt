/*
 * Builds an email body once the share link is resolved, passes it to ShareUtils.shareByEmail and
 * then reports the email share type.
 */
package com.lorrenia.quasato.share

import android.app.Activity
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareType

class EmailShareListener(private val params: ShareParams, private val activity: Activity) : ShareHelper.ShareManager.ShareCallback {
    override fun onResult(resultShareLink: String) {
        params.link = resultShareLink

        // Each non-null part goes on its own line in the order title, content, link; an empty but
        // non-null title still adds a blank line.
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

        ShareUtils.shareByEmail(activity, builder.toString())

        ShareHelper.reportShareType(ShareType.TYPE_EMAIL.type)
    }

}
