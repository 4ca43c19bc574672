/*
 * Handles taps on a received voice bubble, marking it listened before any playback call.
 */
package com.lorrenia.chatlib.chat.message.voice

import android.view.View
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.chatlib.voice.VoicePlayerManager

class VoicePlayClickListener(private val holder: VoiceAdapter.VoiceHolder, private val model: VoiceAdapter.VoiceModel) : View.OnClickListener {
    override fun onClick(p0: View?) {
        if (!holder.playStatus.isChecked) {
            model.updateListened(true)
            // If another voice is current, playback starts from this uri; if this model is
            // current, its saved position is restored and pause is called; a checked toggle on the
            // current model calls resume.
            if (!ChatMessageHelper.instance.isCurrentVoiceModel(model)) {
                VoicePlayerManager.getInstance().play(model.uri)
            } else {
                VoicePlayerManager.getInstance().seekTo(model.position)
                VoicePlayerManager.getInstance().pause()
            }
        } else {
            if (ChatMessageHelper.instance.isCurrentVoiceModel(model)) {
                VoicePlayerManager.getInstance().resume()
            }
        }
    }
}
