/*
 * Shared avatar click handler that opens a chat for the IM id held as the view's String tag and
 * ignores any other tag.
 */
package com.lorrenia.chatlib.chat.image

import android.view.View
import com.lorrenia.chatlib.utils.ChatMessageHelper

object SenderAvatarClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        view.tag.let {
            if (it is String) {
                ChatMessageHelper.openChatByImId(view.context, it)
            }
        }
    }
}
