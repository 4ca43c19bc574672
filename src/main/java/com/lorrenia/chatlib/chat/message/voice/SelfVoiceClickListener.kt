/*
 * Toggles playback of the user's own voice message on a tap, choosing by the play icon's checked
 * state and by whether ChatMessageHelper says the player already holds this model. Unlike the
 * selectable row's listener it does not mark the model listened, and it skips the unchecked branch
 * entirely when the model has no uri.
 */
package com.lorrenia.chatlib.chat.message.voice

import android.view.View
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.chatlib.voice.VoicePlayerManager

class SelfVoiceClickListener(private val holder: SelfVoiceItemBinder.SelfVoiceHolder, private val model: SelfVoiceItemBinder.SelfVoiceModel) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!holder.playStatus.isChecked) {
            //self is  not playing
            if (model.uri != null) {
                if (!ChatMessageHelper.instance.isCurrentVoiceModel(model)) {
                    VoicePlayerManager.getInstance().play(model.uri)
                } else {
                    VoicePlayerManager.getInstance().seekTo(model.position)
                    VoicePlayerManager.getInstance().pause()
                }
            }
        } else {
            // Checked but not the current voice: the tap does nothing.
            if (ChatMessageHelper.instance.isCurrentVoiceModel(model)) {
                VoicePlayerManager.getInstance().resume()
            }
        }
    }
}
