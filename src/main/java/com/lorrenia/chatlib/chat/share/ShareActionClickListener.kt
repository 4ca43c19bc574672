/*
 * Opens the profile whose id is the clicked view's String tag; a missing or non-String tag does
 * nothing.
 */
package com.lorrenia.chatlib.chat.share

import android.view.View
import com.lorrenia.chatlib.utils.ChatMessageHelper

object ShareActionClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        (v.tag as? String)?.let { oid ->
            ChatMessageHelper.openProfile(v.context, oid)
        }
    }
}
