/*
 * Reads a user id from the clicked view's tag and opens that user's profile, ignoring views whose
 * tag is not a String.
 */
package com.lorrenia.chatlib.chat.recording.share

import android.view.View
import com.lorrenia.chatlib.utils.ChatMessageHelper

internal object ShareClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        val userId = v.tag as? String ?: return
        ChatMessageHelper.instance.openProfile(v.context, userId)
    }
}
