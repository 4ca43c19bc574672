/*
 * Builds an SMS from share params once the final share link arrives. The link replaces the one in
 * the passed ShareParams, then title, content and link are joined with newlines, the message is
 * sent through ShareUtils and a message-type share is reported.
 */
package com.lorrenia.quasato.share

import android.app.Activity
import android.content.Context
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareType

internal class ShareTextCallback(
    private val shareParams: ShareParams,
    private val activity: Activity
) :
    ShareHelper.ShareManager.ShareCallback {
    override fun onResult(resultShareLink: String) {
        shareParams.link = resultShareLink
        val sb = StringBuilder()
        // Only null fields are skipped, so an empty title still adds a blank line. Example: title
        // "A", content null and link "L" give "A\nL".
        if (shareParams.title != null) {
            sb.append(shareParams.title).append("\n")
        }
        if (shareParams.content != null) {
            sb.append(shareParams.content).append("\n")
        }
        if (shareParams.link != null) {
            sb.append(shareParams.link)
        }
        ShareUtils
            .shareBySms(activity as Context, sb.toString())
        ShareHelper.reportShareType(ShareType.TYPE_MESSAGE.type)
    }
}
