/*
 * Copies share text to the clipboard once the share link is resolved. It stores the link on the
 * params, joins title, content and link into one string, copies it and shows a confirmation toast.
 */
package com.lorrenia.quasato.share

import android.text.TextUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.model.ShareParams

class CopyLinkListener(private val params: ShareParams) : ShareHelper.ShareManager.ShareCallback {
    override fun onResult(resultShareLink: String) {
        params.link = resultShareLink
        // A missing title leaves content alone; otherwise the title comes first and a non-empty
        // content follows on the next line, e.g. title "A" and content "B" give "A\nB".
        val content = if (params.title.isNullOrEmpty()) params.content else "${params.title}${if (params.content.isNullOrEmpty()) "" else "\n${params.content}"}"
        // When the resolved link is empty, nothing is copied and no toast shows.
        if (!TextUtils.isEmpty(params.link)) {
            val clipString = if (content.isNullOrEmpty()) {
                String.format("%s", params.link)
            } else {
                String.format("%s\n%s", content, params.link)
            }
            ResourceUtils.copyToClipboard(ShareKeys.shareKey, clipString)
            ToastUtils.showToast(ResourceUtils.getString(R.string.tip_copy_link))
        }
    }

}
