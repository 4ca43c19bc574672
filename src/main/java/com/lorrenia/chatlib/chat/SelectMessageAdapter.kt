/*
 * Builds the message-selection list as a subclass of d. After f(true) and d(true), it passes f a
 * time object, a chat object, an info object and twelve selection cells, and each selection cell
 * is constructed with the same MessageSelectListener. Unlike ChatMessageAdapter, there are no
 * connection, profile, tip or unread objects, and no long-press, resend or sourceId wiring.
 */
package com.lorrenia.chatlib.chat

import com.quavarex.lego.d
import com.lorrenia.chatlib.chat.interaction.MessageSelectListener
import com.lorrenia.chatlib.chat.component.ChatMessageDelegate
import com.lorrenia.chatlib.chat.message.cell.SelectOtherAdapter
import com.lorrenia.chatlib.chat.message.cell.SelectSelfAdapter
import com.lorrenia.chatlib.chat.image.SelectImageBinder
import com.lorrenia.chatlib.chat.image.SelfImageBinder
import com.lorrenia.chatlib.chat.recording.share.SelectRecordingBinder
import com.lorrenia.chatlib.chat.recording.share.SelfSelectRecordingBinder
import com.lorrenia.chatlib.chat.share.CustomShareSelectCell
import com.lorrenia.chatlib.chat.share.PostShareBinder
import com.lorrenia.chatlib.chat.share.SelectSelfRecordingAdapter
import com.lorrenia.chatlib.chat.share.SelfRecordingAdapter
import com.lorrenia.chatlib.chat.message.system.InfoMessageDelegate
import com.lorrenia.chatlib.chat.message.system.TimeMessageDelegate
import com.lorrenia.chatlib.chat.message.voice.SelectVoiceItemBinder
import com.lorrenia.chatlib.chat.message.voice.SelfVoiceItemBinder

class SelectMessageAdapter(selectMsgListener: MessageSelectListener) : d() {
    init {
        f(true)
        d(true)
        f(TimeMessageDelegate())
        f(ChatMessageDelegate())
        // InfoMessageDelegate receives null here, where ChatMessageAdapter passes its keyboard
        // TextCallback.
        f(InfoMessageDelegate(null))
        // None of the selection cells has its listener property set here; selectMsgListener is the
        // only callback passed to them.
        f(SelectOtherAdapter(selectMsgListener))
        f(SelectSelfAdapter(selectMsgListener))
        //media
        f(SelectImageBinder(selectMsgListener))
        f(SelfImageBinder(selectMsgListener))
        f(SelectVoiceItemBinder(selectMsgListener))
        f(SelfVoiceItemBinder(selectMsgListener))
        f(SelectRecordingBinder(selectMsgListener))
        f(SelfSelectRecordingBinder(selectMsgListener))
        //share
        f(CustomShareSelectCell(selectMsgListener))
        f(SelfRecordingAdapter(selectMsgListener))
        f(PostShareBinder(selectMsgListener))
        f(SelectSelfRecordingAdapter(selectMsgListener))
    }
}
