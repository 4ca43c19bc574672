/*
 * Follows the same flow as GroupInviteClickListener, for private-chat request rows. It tracks the
 * tap with "private", then, for a Model with a non-empty targetId, marks it read through
 * MarkRequestMessageReadEvent and opens ChatActivity.
 */
package com.lorrenia.chatlib.request

import android.text.TextUtils
import android.view.View
import com.lorrenia.chatlib.ChatTrackHelper
import com.lorrenia.chatlib.chat.ChatActivity
import com.lorrenia.chatlib.event.MarkRequestMessageReadEvent
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.cache.CacheManager

/**
 * A single object serves every row, so it keeps no holder and works only from the clicked view and
 * its tag.
 */
internal object PrivateChatClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        ChatTrackHelper.buildChatStatusParams().apply {
            this["chat_message_group"] = "private"
            ChatTrackHelper.trackChatEnter(StateManager.getInstance().topPageName, this)
        }
        val model = view.tag as? ChatRequestComponent.Model
        if (model != null && !TextUtils.isEmpty(model.targetId)) {
            CacheManager.getInstance().emit(MarkRequestMessageReadEvent(model.type, model.targetId))
            // model.key, which may be null for this model, goes last, after fixed extra argument
            // values.
            ChatActivity.startChat(
                view.context, "",
                model.targetId, ChatMessageHelper.parseConversationType(model.type),
                if (model.isDirect) 2 else 5,
                model.message, "", "", false, true, model.key
            )
        }
    }
}
