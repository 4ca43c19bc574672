/*
 * Maps API models to local entities. SessionModel.toEntity derives the category from the session
 * type, builds the session row and converts the attached missive with that category;
 * MissiveModel.toEntity then uses myId to set direction, session and upload status. Null or
 * unrecognized enums fall back to code 0 or Category2.UNKNOWN.
 */
package com.lorrenia.imsdk.enummap

import com.lorrenia.imsdk.api.model.ContactModel
import com.lorrenia.imsdk.api.model.MentionModel
import com.lorrenia.imsdk.api.model.MentionType
import com.lorrenia.imsdk.api.model.MissiveModel
import com.lorrenia.imsdk.api.model.SessionModel
import com.lorrenia.imsdk.api.model.SessionType
import com.lorrenia.imsdk.entity.Category2
import com.lorrenia.imsdk.entity.MentionEntity
import com.lorrenia.imsdk.entity.MessageDirection
import com.lorrenia.imsdk.entity.MissiveEntity
import com.lorrenia.imsdk.entity.ReadStatus
import com.lorrenia.imsdk.entity.SessionEntity
import com.lorrenia.imsdk.entity.UploadStatus
import com.lorrenia.imsdk.entity.UserEntity

fun mentionTypeCode(type: MentionType?): Int {
    if (type == null) {
        return 0
    }

    return when(type) {
        MentionType.ALL -> 1
        MentionType.USR -> 2
        else -> 0
    }
}

fun MentionModel.toEntity(): MentionEntity {
    return MentionEntity(mentionTypeCode(type), ids ?: listOf())
}

fun ContactModel.toEntity(): UserEntity {
    return UserEntity(id, title, avatar)
}

fun sessionTypeToCategory(type: SessionType?): Category2 {
    if (type == null) {
        return Category2.UNKNOWN
    }

    return when(type) {
        SessionType.SINGLE -> Category2.SINGLE
        SessionType.GROUP -> Category2.GROUP
        else -> Category2.UNKNOWN
    }
}

fun MissiveModel.toEntity(myId: Long, category: Category2): MissiveEntity {
    // A sender equal to myId marks the message outgoing, filed under targetId with status SUCCEED.
    // Otherwise a single chat is filed under the sender, e.g. sender 42 gives sessionId 42, and
    // other categories under targetId; a null sender counts as incoming, giving session 0 in
    // single chats.
    val (sessionId, direction, statusOnClient) = if (sender?.id == myId) {
        Triple(targetId, MessageDirection.SEND, UploadStatus.SUCCEED)
    } else {
        Triple(if (category == Category2.SINGLE) (sender?.id ?: 0L) else targetId, MessageDirection.RECV, UploadStatus.UNKNOWN)
    }
    // Null content is parsed as an empty byte array.
    val messageContent = MessageContentParser.parse(type, content ?: byteArrayOf())
    return MissiveEntity(serverId,
        clientId,
        sessionId,
        category,
        targetId,
        direction,
        sender?.toEntity(),
        type,
        messageContent,
        extra,
        mention?.toEntity(),
        clientStamp,
        serverStamp,
        statusOnClient,
        ReadStatus(0))
}

fun SessionModel.toEntity(myId: Long): Pair<SessionEntity, MissiveEntity?> {
    val category = sessionTypeToCategory(this.type)
    // A missing contact gives session id 0.
    val entitySession = SessionEntity(contact?.id ?: 0, category, contact?.title, contact?.avatar, unread = unreadCount)
    return entitySession to missive?.toEntity(myId, category)
}
