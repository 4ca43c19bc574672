/*
 * Reads an IM id from the clicked view's tag and opens the chat for it; a missing or non-String
 * tag does nothing.
 */
package com.lorrenia.chatlib.chat.recording.share

import android.view.View
import com.lorrenia.chatlib.utils.ChatMessageHelper

internal object PlayClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        val senderId = v.tag as? String ?: return
        ChatMessageHelper.instance.openChatByImId(v.context, senderId)
    }
}
