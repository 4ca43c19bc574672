/*
 * Shared click handler that opens the clicked view's tag as a URI through ChatMessageHelper when
 * the tag is a String, and ignores any other tag.
 */
package com.lorrenia.chatlib.chat.image

import android.net.Uri
import android.view.View
import com.lorrenia.chatlib.utils.ChatMessageHelper

object ImageClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        view.tag.let {
            if (it is String) {
                ChatMessageHelper.openUri(view.context, Uri.parse(it))
            }
        }
    }
}
