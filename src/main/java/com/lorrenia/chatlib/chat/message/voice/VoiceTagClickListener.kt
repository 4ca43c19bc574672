/*
 * Opens the sender's profile when an avatar is tapped, using the id string stored in the view's
 * key_model tag; untagged views do nothing.
 */
package com.lorrenia.chatlib.chat.message.voice

import android.view.View
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.utils.ChatMessageHelper

object VoiceTagClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        val value = v.getTag(R.id.key_model)
        if (value != null) {
            ChatMessageHelper.instance.openProfile(v.context, value as String)
        }
    }
}
