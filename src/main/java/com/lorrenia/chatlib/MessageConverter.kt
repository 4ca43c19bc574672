/*
 * Converts between the app's IM entities (MissiveEntity, SessionEntity, MentionEntity and the
 * content entities) and the Rong IM library's Message, Conversation, MentionedInfo and
 * MessageContent objects, in both directions. Small enum, status and id mappers are combined by
 * toRongMessage/toImMessage for messages and by toSessionEntity/toRongConversation for
 * conversations. Private-chat user ids pass through UserIdCodec on the way out and back, while
 * group ids travel as plain decimal strings. The object keeps no state, but toSessionEntity blocks
 * on an IMClient query, and several mappings do not round-trip exactly.
 */
package com.lorrenia.chatlib

import com.lorrenia.imsdk.IMClient
import android.net.Uri

import com.lorrenia.chatlib.bean.message.CustomShareMessage
import com.lorrenia.chatlib.bean.message.ImageMessageSelf
import com.lorrenia.chatlib.bean.message.InviteCollabMessage
import com.lorrenia.chatlib.bean.message.PostShareMessage
import com.lorrenia.chatlib.bean.message.SharePostMessage
import com.lorrenia.chatlib.entity.SharePostEntity
import com.lorrenia.chatlib.entity.ShareRecordingEntity
import com.lorrenia.chatlib.utils.ChatViewSizeUtils
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.imsdk.entity.Category2
import com.lorrenia.imsdk.entity.MentionEntity
import com.lorrenia.imsdk.entity.MessageDirection
import com.lorrenia.imsdk.entity.MissiveEntity
import com.lorrenia.imsdk.entity.ReadStatus
import com.lorrenia.imsdk.entity.SessionEntity
import com.lorrenia.imsdk.entity.UploadStatus
import com.lorrenia.imsdk.entity.UserEntity
import com.lorrenia.imsdk.entity.content.AudioContentEntity
import com.lorrenia.imsdk.entity.content.ContentEntity
import com.lorrenia.imsdk.entity.content.ContentType
import com.lorrenia.imsdk.entity.content.CreateGroupContentEntity
import com.lorrenia.imsdk.entity.content.ImageContentEntity
import com.lorrenia.imsdk.entity.content.JoinGroupContentEntity
import com.lorrenia.imsdk.entity.content.KickUserContentEntity
import com.lorrenia.imsdk.entity.content.LeaveGroupContentEntity
import com.lorrenia.imsdk.entity.content.NotifyContentEntity
import com.lorrenia.imsdk.entity.content.TextContentEntity
import com.lorrenia.imsdk.entity.content.UnknownContentEntity
import com.lorrenia.imsdk.entity.content.UpdateGroupContentEntity
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec

import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Conversation.ConversationNotificationStatus
import io.rong.imlib.model.Conversation.ConversationType
import io.rong.imlib.model.MentionedInfo
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UnknownMessage
import io.rong.message.ImageMessage
import io.rong.message.InformationNotificationMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage

import java.io.File

/**
 * Converter between IM SDK entity and Rong SDK values
 *
 * @see MissiveEntity <-> Message
 * @see ContentEntity <-> MessageContent
 * @see Category2 <-> ConversationType
 */
object MessageConverter {
    /**
     * Only SINGLE and GROUP have a Rong counterpart; null and every other category become NONE.
     */
    fun toConversationType(category: Category2?): ConversationType = when (category) {
        Category2.SINGLE -> ConversationType.PRIVATE
        Category2.GROUP -> ConversationType.GROUP
        else -> ConversationType.NONE
    }

    /**
     * Reverse of toConversationType; a NONE type, which the other mapper produces for unsupported
     * categories, comes back as UNKNOWN rather than the category it came from.
     */
    fun toConversationCategory(type: ConversationType?): Category2 = when (type) {
        ConversationType.PRIVATE -> Category2.SINGLE
        ConversationType.GROUP -> Category2.GROUP
        else -> Category2.UNKNOWN
    }

    /**
     * toSessionEntity reads DO_NOT_DISTURB back as blocked = true, so the two stay consistent.
     */
    fun toNotificationStatus(isSilent: Boolean): ConversationNotificationStatus {
        return when (isSilent) {
            true -> ConversationNotificationStatus.DO_NOT_DISTURB
            else -> ConversationNotificationStatus.NOTIFY
        }
    }

    /**
     * Private targets are encoded with UserIdCodec from the decimal form of the id; group and
     * other targets stay as the bare decimal, e.g. group 1001 becomes "1001".
     */
    fun toTargetIdString(category: Category2, value: Long): String {
        return when (category) {
            Category2.SINGLE -> UserIdCodec.encodeUserId(value.toString())
            else -> value.toString()
        }
    }

    /**
     * Decodes private targets before parsing, so it must be given the same conversation type used
     * to encode them; any string that does not parse as a Long, such as "abc" in a group, yields
     * 0.
     */
    fun toTargetIdValue(type: ConversationType?, value: String): Long {
        val userId = when (type) {
            ConversationType.PRIVATE -> UserIdCodec.decodeUserId(value)
            else -> value
        }
        return userId.toLongOrNull() ?: 0
    }

    /**
     * The when covers both Rong directions, so no else branch is needed.
     */
    fun toEntityDirection(value: Message.MessageDirection): MessageDirection {
        return when (value) {
            Message.MessageDirection.SEND -> MessageDirection.SEND
            Message.MessageDirection.RECEIVE -> MessageDirection.RECV
        }
    }

    /**
     * Any entity direction other than SEND, not only RECV, is treated as received.
     */
    fun toMessageDirection(value: MessageDirection): Message.MessageDirection {
        return when (value) {
            MessageDirection.SEND -> Message.MessageDirection.SEND
            MessageDirection.RECV -> Message.MessageDirection.RECEIVE
            else -> Message.MessageDirection.RECEIVE
        }
    }

    /**
     * Starts from a Rong status with no flags set and only adds flags; a null status yields an
     * unread, unlistened status.
     */
    fun toReceivedStatus(status: ReadStatus?): Message.ReceivedStatus {
        val receivedStatus = Message.ReceivedStatus(0)
        if (status?.isRead == true) {
            receivedStatus.setRead()
        }
        if (status?.isDelivered == true) {
            // The entity's delivered flag is carried in Rong's listened flag, and toReceivedState
            // reads it back from there.
            receivedStatus.setListened()
        }
        return receivedStatus
    }

    /**
     * Null input gives a ReadStatus with both flags false.
     */
    fun toReceivedState(status: Message.ReceivedStatus?): ReadStatus {
        return ReadStatus(0).also {
            it.isRead = status?.isRead == true
            it.isDelivered = status?.isListened == true
        }
    }

    /**
     * Null or any unlisted status falls back to SENDING.
     */
    fun toSentStatus(status: UploadStatus?): Message.SentStatus {
        return when (status) {
            UploadStatus.PROCEED -> Message.SentStatus.SENDING
            UploadStatus.SUCCEED -> Message.SentStatus.SENT
            UploadStatus.FAILURE -> Message.SentStatus.FAILED
            else -> Message.SentStatus.SENDING
        }
    }

    /**
     * Not a full inverse of toSentStatus: an UNKNOWN state goes out as SENDING and returns as
     * PROCEED.
     */
    fun toSentState(status: Message.SentStatus?): UploadStatus {
        return when (status) {
            Message.SentStatus.SENDING -> UploadStatus.PROCEED
            Message.SentStatus.SENT -> UploadStatus.SUCCEED
            Message.SentStatus.FAILED -> UploadStatus.FAILURE
            else -> UploadStatus.UNKNOWN
        }
    }

    /**
     * Entity mention types are plain ints: 1 is everyone, 2 is selected users, anything else is
     * none.
     */
    fun toMentionedInfo(mention: MentionEntity?): MentionedInfo? {
        return when (mention) {
            null -> null
            else -> MentionedInfo(
                when (mention.type) {
                    // Example: type 2 with ids [7, 9] becomes PART with the two ids encoded by
                    // UserIdCodec; the third constructor argument is always an empty string.
                    1 -> MentionedInfo.MentionedType.ALL
                    2 -> MentionedInfo.MentionedType.PART
                    else -> MentionedInfo.MentionedType.NONE
                },
                mention.ids.map { UserIdCodec.encodeUserId(it.toString()) },
                ""
            )
        }
    }

    /**
     * Inverse of toMentionedInfo: ALL gives 1, PART gives 2, anything else 0.
     */
    fun toMentionInfo(info: MentionedInfo?): MentionEntity? {
        return when (info) {
            null -> null
            else -> MentionEntity(
                when (info.type) {
                    MentionedInfo.MentionedType.ALL -> 1
                    MentionedInfo.MentionedType.PART -> 2
                    else -> 0
                },
                info.mentionedUserIdList?.mapNotNull { UserIdCodec.decodeUserId(it).toLongOrNull() } ?: emptyList()
            )
        }
    }

    /**
     * Picks the Rong content class from the runtime type of contentEntity; value supplies only the
     * extra string for text and notification messages.
     */
    fun toMessageContent(value: MissiveEntity, contentEntity: ContentEntity?): MessageContent? {
        return when {
            // The message's extra rides on the TextMessage, which is where toImMessage looks for
            // it first.
            contentEntity is TextContentEntity -> TextMessage(contentEntity.text).also { message ->
                message.extra = value.extra
            }
            // Each URI is set only when its string is non-blank, so blank fields leave the Rong
            // URI unset instead of holding an empty parsed Uri.
            contentEntity is ImageContentEntity -> ImageMessageSelf().also { message ->
                if (!contentEntity.mediaUrl.isNullOrBlank()) message.setRemoteUri(Uri.parse(contentEntity.mediaUrl))
                if (!contentEntity.thumbnail.isNullOrBlank()) message.setThumUri(Uri.parse(contentEntity.thumbnail))
                if (!contentEntity.localUrl.isNullOrBlank()) message.setLocalUri(Uri.parse(contentEntity.localUrl))
                message.setWidth(contentEntity.width)
                message.setHeight(contentEntity.height)
            }
            // The voice message is created without a URI, which is filled in below.
            contentEntity is AudioContentEntity -> VoiceMessage.obtain(
                null,
                contentEntity.duration
            ).also { message ->
                try {
                    val localUrl = contentEntity.localUrl?.substringAfter("file://")
                    // If localUrl is null, File throws and the catch below falls back to mediaUrl.
                    val file = File(localUrl)
                    if (file.exists()) {
                        message.uri = Uri.fromFile(file)
                    } else {
                        message.uri = Uri.parse(contentEntity.mediaUrl)
                    }
                } catch (e: Exception) {
                    message.uri = Uri.parse(contentEntity.mediaUrl)
                }
            }
            // One entity type feeds two Rong classes: inviteChorus true gives InviteCollabMessage,
            // otherwise SharePostMessage, and toContentEntity sets the flag back from the class.
            contentEntity is ShareRecordingEntity -> {
                if (contentEntity.inviteChorus) {
                    InviteCollabMessage().apply {
                        // The owner id travels as a decimal string and is parsed back with
                        // toLongOrNull on the way in.
                        ownerId = contentEntity.ownerId.toString()
                        ownerAvatar = contentEntity.ownerAvatar
                        ownerName = contentEntity.ownerName
                        ownerIsVerified = contentEntity.ownerIsVerified
                        recordingCover = contentEntity.recordingCover
                        recordingName = contentEntity.recordingName
                        recordingDesc = contentEntity.recordingDesc
                        recordingId = contentEntity.recordingId
                    }
                } else {
                    SharePostMessage().apply {
                        ownerId = contentEntity.ownerId.toString()
                        ownerAvatar = contentEntity.ownerAvatar
                        ownerName = contentEntity.ownerName
                        ownerIsVerified = contentEntity.ownerIsVerified
                        recordingCover = contentEntity.recordingCover
                        recordingName = contentEntity.recordingName
                        recordingDesc = contentEntity.recordingDesc
                        recordingId = contentEntity.recordingId
                    }
                }
            }
            // Outgoing SharePostEntity always becomes PostShareMessage, even if it was built from
            // a CustomShareMessage.
            contentEntity is SharePostEntity -> PostShareMessage().apply {
                ownerId = contentEntity.ownerId.toString()
                ownerAvatar = contentEntity.ownerAvatar
                ownerName = contentEntity.ownerName

                ownerVerifiedType = contentEntity.ownerVerifiedType
                shareId = contentEntity.shareId
                shareTitle = contentEntity.shareTitle
                shareDesc = contentEntity.shareDesc
                shareImageURL = contentEntity.shareImageURL
                isShowButton = contentEntity.isShowButton
                shareActionButtonName = contentEntity.shareActionButtonName
                shareActionLink = contentEntity.shareActionLink
                shareFeaturesIconType = contentEntity.shareFeaturesIconType
            }
            // All six group and notify entity types collapse into a plain information notification
            // carrying only text and extra; toContentEntity turns each back into
            // NotifyContentEntity, so the specific kind such as join or kick is not recovered.
            contentEntity is CreateGroupContentEntity -> InformationNotificationMessage.obtain(contentEntity.text).also {
                it.extra = value.extra
            }
            contentEntity is JoinGroupContentEntity -> InformationNotificationMessage.obtain(contentEntity.text).also {
                it.extra = value.extra
            }
            contentEntity is LeaveGroupContentEntity -> InformationNotificationMessage.obtain(contentEntity.text).also {
                it.extra = value.extra
            }
            contentEntity is KickUserContentEntity -> InformationNotificationMessage.obtain(contentEntity.text).also {
                it.extra = value.extra
            }
            contentEntity is UpdateGroupContentEntity -> InformationNotificationMessage.obtain(contentEntity.text).also {
                it.extra = value.extra
            }
            contentEntity is NotifyContentEntity -> InformationNotificationMessage.obtain(contentEntity.text).also {
                it.extra = value.extra
            }
            // Unknown content round-trips as an empty UnknownMessage.
            contentEntity is UnknownContentEntity -> UnknownMessage()
            // A null entity gives null content, which leaves the Rong message or conversation
            // without content.
            contentEntity == null -> null
            else -> TODO("消息类型尚未实现: ${contentEntity::class.java}")
        }
    }

    /**
     * Maps Rong content back to entities by class; every call logs the content class first.
     */
    fun toContentEntity(content: MessageContent?): ContentEntity? {
        LogUtils.log("mapMissiveContent content = ${content?.javaClass}")
        return when (content) {
            null -> null
            is TextMessage -> {
                TextContentEntity(content.content)
            }
            is ImageMessage -> {
                val mediaUrl = content.mediaUrl?.toString()
                val localUrl = content.localPath?.toString()
                val thumbnail = content.thumUri?.toString()
                if (content.localUri != null) {
                    // Reads the image bounds from the file path resolved from localUri, so this
                    // branch touches the file system on the calling thread.
                    val rect = ChatViewSizeUtils.getImageRect(
                        ImageUtils.getPathFromUri(
                            content.localUri
                        )
                    )
                    val width = rect.width()
                    val height = rect.height()
                    ImageContentEntity(mediaUrl, localUrl, -1, width, height, thumbnail)
                } else {
                    // Without a local URI the dimensions are left as -1.
                    ImageContentEntity(mediaUrl, localUrl, -1, -1, -1, thumbnail)
                }
            }
            is VoiceMessage -> {
                // The URI path is kept as localUrl and the full URI as the media URL. The size is -1.
                val localUrl = content.uri?.path.toString()
                val duration = content.duration
                AudioContentEntity(content.uri?.toString(), localUrl, -1, duration)
            }
            is SharePostMessage -> {
                // An owner id that is not numeric ends up as a null ownerId rather than failing.
                val ownerId = content.ownerId?.toLongOrNull()
                ShareRecordingEntity(
                    ownerId = ownerId,
                    ownerAvatar = content.ownerAvatar,
                    ownerName = content.ownerName,
                    ownerIsVerified = content.ownerIsVerified,
                    inviteChorus = false,
                    recordingCover = content.recordingCover,
                    recordingName = content.recordingName,
                    recordingDesc = content.recordingDesc,
                    recordingId = content.recordingId,
                )
            }
            is InviteCollabMessage -> {
                val ownerId = content.ownerId?.toLongOrNull()
                ShareRecordingEntity(
                    ownerId = ownerId,
                    ownerAvatar = content.ownerAvatar,
                    ownerName = content.ownerName,
                    ownerIsVerified = content.ownerIsVerified,
                    inviteChorus = true,
                    recordingCover = content.recordingCover,
                    recordingName = content.recordingName,
                    recordingDesc = content.recordingDesc,
                    recordingId = content.recordingId,
                )
            }
            is PostShareMessage -> {
                SharePostEntity(
                    ownerId = content.ownerId?.toLongOrNull(),
                    ownerAvatar = content.ownerAvatar,
                    ownerName = content.ownerName,
                    ownerVerifiedType = content.ownerVerifiedType,
                    shareId = content.shareId,
                    shareTitle = content.shareTitle,
                    shareDesc = content.shareDesc,
                    shareImageURL = content.shareImageURL,
                    isShowButton = content.isShowButton,
                    shareActionButtonName = content.shareActionButtonName,
                    shareActionLink = content.shareActionLink,
                    shareFeaturesIconType = content.shareFeaturesIconType,
                )
            }
            is CustomShareMessage -> {
                // The boolean verified flag is widened to verifiedType 1 or 0; on the way out this
                // entity becomes PostShareMessage, not CustomShareMessage.
                SharePostEntity(
                    ownerId = content.ownerId?.toLongOrNull(),
                    ownerAvatar = content.ownerAvatar,
                    ownerName = content.ownerName,
                    ownerVerifiedType = if (content.ownerIsVerified) 1 else 0,
                    shareId = content.shareId,
                    shareTitle = content.shareTitle,
                    shareDesc = content.shareDesc,
                    shareImageURL = content.shareImageURL,
                    isShowButton = content.isShowButton,
                    shareActionButtonName = content.shareActionButtonName,
                    shareActionLink = content.shareActionLink,
                    shareFeaturesIconType = content.shareFeaturesIconType,
                )
            }
            is InformationNotificationMessage -> {
                // Only the message text survives; the original group event type is not stored.
                NotifyContentEntity(content.message)
            }
            is UnknownMessage -> {
                UnknownContentEntity()
            }
            else -> TODO(
                "消息类型尚未实现 ${content::class.java}"
            )
        }
    }

    /**
     * Builds a Rong Message field by field from an entity; id is narrowed with toInt, so only its
     * low 32 bits are kept.
     */
    fun toRongMessage(value: MissiveEntity): Message {
        return Message().also {
            it.messageId = value.id?.toInt() ?: 0
            it.conversationType = toConversationType(value.category)
            it.targetId = toTargetIdString(value.category, value.targetId)
            it.messageDirection = toMessageDirection(value.purposed)
            // The sender is encoded from the user's contact id string, the same way a private
            // targetId is.
            it.senderUserId = UserIdCodec.encodeUserId(value.user?.contactId.toString())
            it.receivedStatus = toReceivedStatus(value.readStatus)
            it.sentStatus = toSentStatus(value.sendStatus)
            it.sentTime = value.serverStamp
            // Content is converted before mentions so that mentionedInfo is set on the new
            // content; when content is null the mention is dropped.
            it.content = toMessageContent(value, value.content)
            it.content?.mentionedInfo = toMentionedInfo(value.mention)
        }
    }

    /**
     * Builds an entity from a Rong Message; sender and target ids that do not decode or parse
     * become 0.
     */
    fun toImMessage(value: Message): MissiveEntity {
        val senderUserId = UserIdCodec.decodeUserId(value.senderUserId).toLongOrNull() ?: 0
        val categoryEntity = toConversationCategory(value.conversationType)
        val targetId = (
            if (categoryEntity == Category2.SINGLE) {
                UserIdCodec.decodeUserId(value.targetId)
            } else {
                value.targetId
            }
            ).toLongOrNull() ?: 0
        // A missing direction is treated as SEND.
        val directionEntity = value.messageDirection?.let { toEntityDirection(it) } ?: MessageDirection.SEND
        // For a received private message the entity's targetId is the sender; otherwise it is the
        // Rong targetId, which is still kept in recipientId.
        val contact = if (categoryEntity == Category2.SINGLE && directionEntity == MessageDirection.RECV) {
            senderUserId
        } else {
            targetId
        }
        val contentEntity = toContentEntity(value.content)
        // The entity type string comes from the ContentType annotation on the content entity
        // class, falling back to "unknown" when content is null or the class is not annotated.
        val contentType = contentEntity?.javaClass?.getAnnotation(ContentType::class.java)
        // Text messages carry extra on the content, matching toMessageContent; other messages use
        // the Message's own extra.
        val extra = (value.content as? TextMessage)?.extra ?: value.extra
        // Local ids are negated on the way in, so Rong message id 42 becomes -42 for id,
        // serverId and clientId alike. toRongMessage copies id straight back with toInt() and
        // does not negate it.
        return MissiveEntity(
            id = -value.messageId.toLong(),
            serverId = -value.messageId.toLong(),
            clientId = -value.messageId.toLong(),
            targetId = contact,
            category = categoryEntity,
            recipientId = targetId,
            purposed = directionEntity,
            user = UserEntity(senderUserId, null, null),
            type = contentType?.value ?: "unknown",
            content = contentEntity,
            extra = extra,
            mention = toMentionInfo(value.content?.mentionedInfo),
            clientStamp = value.sentTime,
            serverStamp = value.sentTime,
            sendStatus = toSentState(value.sentStatus),
            readStatus = toReceivedState(value.receivedStatus)
        )
    }

    /**
     * Maps a Rong conversation to a session; the target id is decoded by conversation type, as in
     * toTargetIdValue.
     */
    fun toSessionEntity(value: Conversation): SessionEntity {
        val targetId = toTargetIdValue(value.conversationType, value.targetId)
        val category = toConversationCategory(value.conversationType)
        // Blocks the calling thread on IMClient until the first list arrives, then takes the id of
        // its first message; an empty list, or a stream that completes without emitting, leaves
        // latest null.
        val latest = IMClient.getMessages(targetId, category, Long.MAX_VALUE, 1).blockingFirst(mutableListOf()).let { it?.firstOrNull()?.id }
        return SessionEntity(
            targetId = targetId,
            category = category,
            title = value.conversationTitle,
            avatar = value.portraitUrl,
            draft = value.draft,
            unread = value.unreadMessageCount,
            mention = value.mentionedCount,
            sticked = value.isTop,
            blocked = value.notificationStatus == ConversationNotificationStatus.DO_NOT_DISTURB,
            latest = latest,
            firstStamp = value.receivedTime,
            lastSeqId = value.receivedTime,
            lastStamp = value.receivedTime
        )
    }

    /**
     * Builds a Rong conversation from a session, with missive supplying sender, status and latest
     * content when given.
     */
    fun toRongConversation(session: SessionEntity, missive: MissiveEntity?): Conversation {
        return Conversation().also {
            it.conversationType = toConversationType(session.category)
            it.targetId = toTargetIdString(session.category, session.targetId)
            it.conversationTitle = session.title
            it.portraitUrl = session.avatar
            // Null unread and mention counts become 0, and a null sticked flag means not pinned.
            it.unreadMessageCount = session.unread ?: 0
            it.mentionedCount = session.mention ?: 0
            it.isTop = session.sticked == true
            it.draft = session.draft
            // The latest message id is narrowed to Int, and 0 is used when there is none.
            it.latestMessageId = session.latest?.toInt() ?: 0
            // A null blocked flag leaves the notification status null rather than defaulting to
            // NOTIFY.
            it.notificationStatus = session.blocked?.let { blocked -> toNotificationStatus(blocked) }
            it.receivedStatus = missive?.readStatus?.let { blocked -> toReceivedStatus(blocked) }
            // Both received and sent times prefer the session's lastStamp, then the missive's
            // serverStamp, then 0.
            it.receivedTime = session.lastStamp ?: missive?.serverStamp ?: 0
            it.sentStatus = missive?.sendStatus?.let { blocked -> toSentStatus(blocked) }
            it.sentTime = session.lastStamp ?: missive?.serverStamp ?: 0
            it.senderUserId = UserIdCodec.encodeUserId(missive?.user?.contactId.toString())
            it.senderUserName = missive?.user?.title
            // The latest content is converted with the missive's own extra; without a missive, or
            // with null content, it stays null.
            it.latestMessage = missive?.content?.let { c -> toMessageContent(missive, c) }
        }
    }
}
