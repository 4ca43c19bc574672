/*
 * Represents one chat message: local and server ids, target and recipient, direction, sender,
 * typed content, mention, timestamps, and send and read state. Two secondary constructors fill
 * defaults: one leaves the local id null, and the other builds an outgoing message addressed to
 * targetId. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * with enums travelling as their int values, so both sides must change together.
 */
package com.lorrenia.imsdk.entity

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.imsdk.entity.content.ContentEntity
import com.lorrenia.imsdk.entity.content.UnknownContentEntity

data class MissiveEntity(
        var id: Long?,//number
        val serverId: Long,//long
        val clientId: Long,//long
        val targetId: Long,
        val category: Category2,//int
        val recipientId: Long,//long
        var purposed: MessageDirection,//int
        val user: UserEntity?,
        val type: String,//String
        val content: ContentEntity?,
        val extra: String? = null,//String
        val mention: MentionEntity? = null,
        val clientStamp: Long,//long
        var serverStamp: Long,//long
        var sendStatus: UploadStatus,//int
        var readStatus: ReadStatus,//int
        var group: GroupEntity? = null
) : Parcelable {
    /**
     * Builds a message with a null local id; each timestamp default is evaluated separately, so
     * the two may differ slightly.
     */
    constructor(serverId: Long,
                clientId: Long,
                targetId: Long,
                category: Category2,
                recipientId: Long,
                purposed: MessageDirection,
                user: UserEntity?,
                type: String,
                content: ContentEntity?,
                extra: String? = null,
                mention: MentionEntity? = null,
                clientStamp: Long = System.currentTimeMillis(),
                serverStamp: Long = System.currentTimeMillis(),
                sendStatus: UploadStatus,
                readStatus: ReadStatus,
                group: GroupEntity? = null) : this(
            null, serverId, clientId, targetId, category, recipientId, purposed, user, type, content, extra, mention, clientStamp, serverStamp, sendStatus, readStatus, group
    )

    /**
     * Builds an outgoing message: id null, server and client ids 0, recipientId equal to targetId,
     * direction SEND and no group, with send status defaulting to UNKNOWN and read status to
     * ReadStatus(1).
     */
    constructor(
            targetId: Long,
            category: Category2,
            user: UserEntity?,
            type: String,
            content: ContentEntity?,
            extra: String? = null,
            mention: MentionEntity? = null,
            clientStamp: Long = System.currentTimeMillis(),
            serverStamp: Long = System.currentTimeMillis(),
            sendStatus: UploadStatus = UploadStatus.UNKNOWN,
            readStatus: ReadStatus = ReadStatus(1)
    ) : this(null, 0L, 0L, targetId, category, targetId, MessageDirection.SEND, user, type, content, extra, mention, clientStamp, serverStamp, sendStatus, readStatus, null)

    override fun toString(): String {
        return "MissiveEntity(id=$id, serverId=$serverId, clientId=$clientId, targetId=$targetId, category=$category, recierId=$recipientId, purposed=$purposed, user=$user, type=$type, content=$content, extra=$extra, mention=$mention, clientStamp=$clientStamp, serverStamp=$serverStamp, sendStatus=$sendStatus, readStatus=$readStatus, group=$group)"
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; a mismatch shifts every later
     * field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            Category2.fromValue(parcel.readInt()),
            parcel.readLong(),
            MessageDirection.fromValue(parcel.readInt()),
            parcel.readParcelable(UserEntity::class.java.classLoader),
            parcel.readString()!!,
            // the content's class name is written ahead of it; unknown classes fall back to UnknownContentEntity
            parcel.readParcelable<ContentEntity?>((try {
                // When content was null, a null name was written and forName throws, so the
                // fallback loader is used and the read returns null.
                Class.forName(parcel.readString())
            } catch (e: Exception) {
                UnknownContentEntity::class.java
            }).classLoader),
            parcel.readString(),
            parcel.readParcelable(MentionEntity::class.java.classLoader),
            parcel.readLong(),
            parcel.readLong(),
            UploadStatus.fromValue(parcel.readInt()),
            ReadStatus(parcel.readInt()),
            parcel.readParcelable(GroupEntity::class.java.classLoader)) {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Unlike writeLong, writeValue can record a null id.
        parcel.writeValue(id)
        parcel.writeLong(serverId)
        parcel.writeLong(clientId)
        parcel.writeLong(targetId)
        // The category is stored as its int value, for example GROUP writes 2, and is read back
        // through Category2.fromValue.
        parcel.writeInt(category.value)
        parcel.writeLong(recipientId)
        parcel.writeInt(purposed.value)
        parcel.writeParcelable(user, flags)
        parcel.writeString(type)
        parcel.writeString(content?.javaClass?.name)
        parcel.writeParcelable(content, flags)
        parcel.writeString(extra)
        parcel.writeParcelable(mention, flags)
        parcel.writeLong(clientStamp)
        parcel.writeLong(serverStamp)
        parcel.writeInt(sendStatus.value)
        parcel.writeInt(readStatus.value)
        parcel.writeParcelable(group, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android needs to recreate
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<MissiveEntity> {
        override fun createFromParcel(parcel: Parcel): MissiveEntity {
            return MissiveEntity(parcel)
        }

        override fun newArray(size: Int): Array<MissiveEntity?> {
            return arrayOfNulls(size)
        }
    }

}
