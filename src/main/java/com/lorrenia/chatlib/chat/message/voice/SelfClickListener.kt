/*
 * Toggles playback of the user's own voice message on a bubble tap, based on the play toggle's
 * checked state and whether the shared player holds this model; a message without a uri ignores
 * the tap.
 */
package com.lorrenia.chatlib.chat.message.voice

import android.view.View
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.chatlib.voice.VoicePlayerManager

class SelfClickListener(private val holder: SelfVoiceAdapter.SelfVoiceHolder, private val model: SelfVoiceAdapter.SelfVoiceModel) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!holder.playStatus.isChecked) {
            val url = model.uri
            if (url != null) {
                // If another voice is current, playback starts from this uri; if this one is
                // current, its saved position is restored and pause is called.
                if (!ChatMessageHelper.instance.isCurrentVoiceModel(model)) {
                    VoicePlayerManager.getInstance().play(url)
                } else {
                    VoicePlayerManager.getInstance().seekTo(model.position)
                    VoicePlayerManager.getInstance().pause()
                }
            }
        } else {
            if (ChatMessageHelper.instance.isCurrentVoiceModel(model)) {
                VoicePlayerManager.getInstance().resume()
            }
        }
    }
}
