/*
 * Reads a recording id from the clicked view's tag and opens the recording player; a null tag
 * makes the click a no-op.
 */
package com.lorrenia.chatlib.chat.recording.share

import android.view.View
import com.lorrenia.chatlib.utils.ChatMessageHelper

internal object TitleClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        val recordingId = v.tag as? String ?: return
        ChatMessageHelper.instance.openRecordingPlayer(v.context, recordingId)
    }
}
