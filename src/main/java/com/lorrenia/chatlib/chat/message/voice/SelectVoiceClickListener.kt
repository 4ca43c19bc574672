/*
 * Toggles playback of a selectable voice message when its bubble is tapped, taking the play icon's
 * checked state as the current playing state and using the shared VoicePlayerManager as the
 * player. ChatMessageHelper decides whether this model is the voice the player already holds,
 * which picks between starting a new voice, pausing at the saved position or resuming.
 */
package com.lorrenia.chatlib.chat.message.voice

import android.view.View
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.chatlib.voice.VoicePlayerManager

class SelectVoiceClickListener(private val holder: SelectVoiceItemBinder.SelectVoiceHolder, private val model: SelectVoiceItemBinder.VoiceModel) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Tapping an unchecked bubble also marks the model listened, so the next bind hides its
        // unread dot.
        if (!holder.playStatus.isChecked) {
            //self is  not playing
            model.updateListened(true)
            // A different voice starts from its uri; the same voice keeps its place through
            // model.position, which the holder's progress listener writes.
            if (!ChatMessageHelper.instance.isCurrentVoiceModel(model)) {
                VoicePlayerManager.getInstance().play(model.uri)
            } else {
                VoicePlayerManager.getInstance().seekTo(model.position)
                VoicePlayerManager.getInstance().pause()
            }
        } else {
            // When the icon is checked but another voice is current, the tap does nothing.
            if (ChatMessageHelper.instance.isCurrentVoiceModel(model)) {
                VoicePlayerManager.getInstance().resume()
            }
        }
    }

}
