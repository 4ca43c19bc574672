/*
 * Opens a chat with the IM id held as a String in the clicked view's tag, doing nothing for any
 * other tag.
 */
package com.lorrenia.chatlib.chat.share

import android.view.View
import com.lorrenia.chatlib.utils.ChatMessageHelper

object ShareLinkClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        val imId = v.tag as? String
        imId?.let {
            ChatMessageHelper.openChatByImId(v.context, it)
        }
    }
}
