/*
 * Handles a tap on a group-invite row. It records a chat-enter tracking event tagged "group".
 * Then, if the tapped view carries a Model with a non-empty targetId, it emits
 * MarkRequestMessageReadEvent and opens ChatActivity for that target.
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

internal class GroupInviteClickListener(private val holder: ChatGroupInviteComponent.GroupInviteViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        // Tracking runs before the tag check, so taps on rows without a usable Model are still
        // counted.
        ChatTrackHelper.buildChatStatusParams().apply {
            this["chat_message_group"] = "group"
            ChatTrackHelper.trackChatEnter(StateManager.getInstance().topPageName, this)
        }
        val model = view.tag as? ChatGroupInviteComponent.Model
        if (model != null && !TextUtils.isEmpty(model.targetId)) {
            CacheManager.getInstance().emit(MarkRequestMessageReadEvent(model.type, model.targetId))
            // isDirect selects 2, otherwise 5. The conversation type is parsed from the model's
            // type string, and model.key is passed last.
            ChatActivity.startChat(
                holder.itemView.context, "",
                model.targetId, ChatMessageHelper.parseConversationType(model.type),
                if (model.isDirect) 2 else 5,
                model.message, model.key
            )
        }
    }
}
