/*
 * Resends the message at the selected index: through SMSelfChatHelper with the index widened to
 * Long on a self channel, otherwise through ChatManager.
 */
package com.lorrenia.chatlib.chat.interaction

import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.ImChannelType
import com.lorrenia.chatlib.SMSelfChatHelper

class DefaultIndexListener:IndexListener {
    override fun onIndexSelected(index: Int) {
        if(ImChannelType.isSelfChannel()){
            SMSelfChatHelper.instance.resendMessage(index.toLong())
        }else{
            ChatManager.getInstance().resendMessage(index)
        }
    }
}
