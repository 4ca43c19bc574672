/*
 * Builds the chat conversation adapter as a subclass of d. The constructor calls f(true) and
 * d(true), then passes f one object per message kind in a fixed order: connection state, profile,
 * tip, unread and time rows, then text, image, voice, recording, share and post-share cells. The
 * constructor never calls any of the callbacks, it only hands them out. cellInteraction goes into
 * the listener property of the first cell in each pair, resendInteraction goes to the second cell
 * of the image, voice, recording, share and post-share pairs, and sourceId goes only to recording
 * and share objects.
 */
package com.lorrenia.chatlib.chat

import com.quavarex.lego.d
import com.lorrenia.chatlib.chat.interaction.IndexListener
import com.lorrenia.chatlib.chat.component.ChatMessageDelegate
import com.lorrenia.chatlib.chat.component.UnreadMessageDelegate
import com.lorrenia.chatlib.chat.message.cell.MessageActionListener
import com.lorrenia.chatlib.chat.message.cell.SelfMessageAdapter
import com.lorrenia.chatlib.chat.message.cell.TextCallback
import com.lorrenia.chatlib.chat.message.cell.TextMessageProvider
import com.lorrenia.chatlib.chat.image.ImageMessageBinder
import com.lorrenia.chatlib.chat.image.SelfImageMessageBinder
import com.lorrenia.chatlib.chat.longpress.LongPressListener
import com.lorrenia.chatlib.chat.profile.ProfileHeaderBinder
import com.lorrenia.chatlib.chat.profile.UserProfileDelegate
import com.lorrenia.chatlib.chat.recording.share.SelfRecordingBinder
import com.lorrenia.chatlib.chat.recording.share.ShareRecordingBinder
import com.lorrenia.chatlib.chat.share.CustomShareBinder
import com.lorrenia.chatlib.chat.share.PostShareCell
import com.lorrenia.chatlib.chat.share.SelfShareItemProvider
import com.lorrenia.chatlib.chat.share.ShareItemProvider
import com.lorrenia.chatlib.chat.message.system.InfoMessageDelegate
import com.lorrenia.chatlib.chat.message.system.TimeMessageDelegate
import com.lorrenia.chatlib.chat.message.system.TipMessageDelegate
import com.lorrenia.chatlib.chat.message.voice.SelfVoiceAdapter
import com.lorrenia.chatlib.chat.message.voice.VoiceAdapter
import com.lorrenia.chatlib.connection.ConnectionStateAdapter

/**
 * keyboradInteraction reaches only InfoMessageDelegate and textCellInteraction only the two text
 * cells; none of the parameters is kept as a field.
 */
class ChatMessageAdapter(keyboradInteraction: TextCallback, textCellInteraction: MessageActionListener, cellInteraction: LongPressListener, resendInteraction: IndexListener, sourceId: String) : d() {
    init {
        f(true)
        d(true)
        f(ConnectionStateAdapter())
        f(UserProfileDelegate())
        f(ProfileHeaderBinder())
        f(TipMessageDelegate())
        f(UnreadMessageDelegate())
        f(TimeMessageDelegate())
        f(ChatMessageDelegate())
        f(InfoMessageDelegate(keyboradInteraction))
        // The listener is assigned inside also, so the cell already carries cellInteraction when f
        // receives it; the image, voice, recording, share and post-share cells repeat this
        // pattern.
        f(TextMessageProvider(textCellInteraction).also { it.listener = cellInteraction })
        f(SelfMessageAdapter(textCellInteraction))
        //image
        f(ImageMessageBinder().also { it.listener = cellInteraction })
        f(SelfImageMessageBinder(resendInteraction))
        //voice
        f(VoiceAdapter().also { it.listener = cellInteraction })
        f(SelfVoiceAdapter(resendInteraction))
        //record
        f(ShareRecordingBinder().also { it.listener = cellInteraction })
        f(SelfRecordingBinder(resendInteraction, sourceId))
        //share
        f(CustomShareBinder(sourceId).also { it.listener = cellInteraction })
        f(ShareItemProvider(resendInteraction, sourceId))
        //share post
        f(PostShareCell(sourceId).also { it.listener = cellInteraction })
        f(SelfShareItemProvider(resendInteraction, sourceId))
    }
}
