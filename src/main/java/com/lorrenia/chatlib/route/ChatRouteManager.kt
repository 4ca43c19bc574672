package com.lorrenia.chatlib.route

import com.lorrenia.chatlib.event.MessageItem
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.chatlib.utils.convertType
import com.lorrenia.framework.utils.cache.CacheManager
import io.reactivex.disposables.Disposable
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

/**
 * Reports each chat message sent through Rong to the chat route API while the chat is started
 * (ChatManager.init to logout): a private chat's peer to chat/rec-single, a group to
 * chat/rec-group, with the conversation's type code (1 private, 2 group). A message is reported
 * once, when its send succeeds.
 */
object ChatRouteManager {
    private var disposable: Disposable? = null

    @Synchronized
    fun start() {
        if (disposable?.isDisposed == false) return
        disposable = CacheManager.getInstance()
                .observe(MessageItem::class.java)
                .map { it.message }
                .filter { it.messageDirection == Message.MessageDirection.SEND && it.sentStatus == Message.SentStatus.SENT }
                .distinct { it.messageId }
                .subscribe({ route(it) }, {})
    }

    @Synchronized
    fun stop() {
        disposable?.dispose()
        disposable = null
    }

    private fun route(message: Message) {
        val targetId = message.targetId ?: return
        val type = message.conversationType ?: return
        val body = RouteUserListBody(type.convertType(), mutableListOf(targetId))
        when (type) {
            Conversation.ConversationType.PRIVATE -> sendRouteMessage(ChatNetwork.API.routeSingleChat(body), createRequestKey())
            Conversation.ConversationType.GROUP -> sendRouteMessage(ChatNetwork.API.routeGroupChat(body), createRequestKey())
            else -> {
            }
        }
    }
}
