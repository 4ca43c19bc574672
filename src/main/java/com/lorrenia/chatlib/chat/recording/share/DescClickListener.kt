/*
 * Reads a recording id from the clicked view's tag and opens that recording's detail screen; other
 * tags are ignored.
 */
package com.lorrenia.chatlib.chat.recording.share

import android.view.View
import com.lorrenia.chatlib.utils.ChatMessageHelper

internal object DescClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        val recordingId = v.tag as? String ?: return
        ChatMessageHelper.instance.openRecordingDetail(v.context, recordingId)
    }

}
