/*
 * Builds outgoing chat messages. A subclass passes the target id, conversation type and content to
 * a constructor. createMessage then wraps the content in an IM library Message carrying the local
 * user's info and encoded sender id. It also writes the target's image and title into the
 * content's extra and into pushData, so pushData changes as a side effect. Assigning
 * messageContent also recomputes pushContent from the content's preview, and createMissive
 * converts the built message to the app's own entity.
 */
package com.lorrenia.chatlib.bean.sender

import android.net.Uri

import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.MessageConverter
import com.lorrenia.chatlib.bean.SMPushData
import com.lorrenia.chatlib.bean.message.BaseMessage
import com.lorrenia.chatlib.bean.message.CustomShareMessage
import com.lorrenia.chatlib.bean.message.InviteCollabMessage
import com.lorrenia.chatlib.bean.message.MessageExtra
import com.lorrenia.chatlib.bean.message.PostShareMessage
import com.lorrenia.chatlib.bean.message.SharePostMessage
import com.lorrenia.chatlib.userinfo.ChatInfoRepository
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.imsdk.entity.MissiveEntity
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.user.UserManager

import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage

open class BaseMessageSender {

    //会话 id（如果是单聊，为对方的 id；如果是群聊，为群聊 id；如果是聊天室，为聊天室 id）
    var targetId: String? = null
    //需要 push 的内容
    var pushContent: String? = null
    //需要 push 的数据，参照 SMPushData
    var pushData: SMPushData? = null
    //会话类型 单聊，群聊 或是聊天室
    var chatType: Conversation.ConversationType = Conversation.ConversationType.PRIVATE
    /**
     * Built from the logged-in user in the constructor, and null when nobody is logged in.
     */
    var userInfo: UserInfo? = null
    //会话对象
    var messageContent: MessageContent? = null
        set(value) {
            field = value
            // Depends on userInfo already being set. The secondary constructor runs the primary
            // one first, so any content passed in gets the local user's info.
            field?.userInfo = userInfo
            // Recomputed on every assignment, which overwrites any pushContent set earlier.
            pushContent = ChatMessageHelper.instance.buildSenderPreview(value)
        }

    /**
     * Serialized on each read, so it reflects the changes setChatAvatarInfo makes to pushData.
     */
    val pushDataJson: String?
        get() = if (pushData == null) {
            null
        } else {
            JsonUtils.toJson(pushData!!)
        }

    protected constructor(targetId: String?, chatType: Conversation.ConversationType) {
        this.targetId = targetId
        this.chatType = chatType
        userInfo = createUserInfo()
    }

    protected constructor(targetId: String?,
                          chatType: Conversation.ConversationType,
                          messageContent: MessageContent?) : this(targetId, chatType) {
        this.messageContent = messageContent
    }

    //创建 RongIMClient 要发送的会话对象
    fun createMessage(): Message? {
        // With no content there is nothing to send, so the method returns null. This happens, for
        // example, when ShareRecordingMessageSender gets an unknown type.
        val messageContent = this.messageContent ?: return null
        val message = Message.obtain(targetId, chatType,
                messageContent)
        val content = message.content
        content.userInfo = userInfo
        // Uses the same encoding as the id in userInfo, and is null when no user is logged in.
        message.senderUserId = UserManager.instance.getCurrentUserId()?.let {
            UserIdCodec.encodeUserId(it)
        }
        // Runs last so that the content's userInfo is already set, because the private-chat branch
        // reads it.
        setChatAvatarInfo(message.getContent())
        return message
    }

    fun createMissive(): MissiveEntity? {
        val message = this.createMessage()
        return if (message != null) MessageConverter.toImMessage(message) else null
    }

    private fun setChatAvatarInfo(messageContent: MessageContent) {
        var image = ""
        var title = ""
        // Group-type chats take the image and title from the cached group, falling back to empty
        // strings when the group is not cached.
        if (this.chatType != Conversation.ConversationType.PRIVATE) {
            val item = ChatInfoRepository.getInstance().getCachedGroup(targetId)
            image = item?.image ?: ""
            val group = ChatInfoRepository.getInstance().getCachedGroup(targetId)
            title = group?.groupName ?: ""
        } else {
            // In a private chat these come from the content's userInfo, which createMessage has
            // just set to the local user's info.
            val info = messageContent.userInfo
            image = info.portraitUri.toString()
            title = info.name
            ChatManager.getInstance().prefetchChatUser(targetId)
        }
        when (messageContent) {
            is CustomShareMessage, is PostShareMessage, is SharePostMessage -> {
                // Share types keep any existing extra object and only overwrite its image and
                // title.
                val base = (messageContent as BaseMessage)
                if (base.extra == null)
                    base.extra = MessageExtra()
                base.extra?.targetImage = image
                base.extra?.notificationTitle = title
            }
            is ImageMessage -> {
                // Library message types store extra as a JSON string, so a new MessageExtra
                // replaces it; image messages get only the image, with no title.
                val imageMessage = messageContent
                val extra = MessageExtra()
                extra.targetImage = image
                imageMessage.setExtra(Gsons.getGson().toJson(extra))
            }
            is InviteCollabMessage -> {
                val collabMessage = (messageContent as InviteCollabMessage)
                if (collabMessage.extra == null)
                    collabMessage.extra = MessageExtra()
                collabMessage.extra?.targetImage = image
                collabMessage.extra?.notificationTitle = title
            }
            is TextMessage -> {
                val textMessage = messageContent
                val extra = MessageExtra()
                extra.targetImage = image
                extra.notificationTitle = title
                // The text's previous extra string is kept inside the new JSON's content field.
                extra.content = textMessage.extra
                textMessage.setExtra(Gsons.getGson().toJson(extra))
            }
            is VoiceMessage -> {
                val voiceMessage = messageContent
                val extra = MessageExtra()
                extra.targetImage = image
                extra.notificationTitle = title
                voiceMessage.setExtra(Gsons.getGson().toJson(extra))
            }
        }

        // For every content type, pushData's extra is replaced by a new one holding the same image
        // and title, and pushData is created if it was null.
        var extra = MessageExtra()
        extra.targetImage = image
        extra.notificationTitle = title
        if (pushData == null)
            pushData = SMPushData()
        pushData?.extra = extra
    }

    //本地用户信息
    private fun createUserInfo(): UserInfo? {
        // The id, in the same encoded form as the sender id, with the name and avatar are the
        // current user's. With no logged-in user this gives null.
        return UserManager.instance.getCurrentUser()?.let {
            val senderId = UserManager.instance.getCurrentUserId()?.let { id ->
                UserIdCodec.encodeUserId(id)
            }
            UserInfo(senderId, it.stageName, Uri.parse(it.avatar))
        }
    }
}
