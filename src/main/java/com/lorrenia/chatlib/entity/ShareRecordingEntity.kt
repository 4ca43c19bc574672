/*
 * Holds a shared-recording chat message and converts it between Gson JSON (via the serialized
 * names), protobuf bytes (via ShareRecording) and an Android Parcel. Bytes are decoded through the
 * proto constructor, and encode() turns the entity back into bytes. writeToParcel and
 * ShareRecordingCreator must keep the same field order and the same presence flag for ownerId.
 */
package com.lorrenia.chatlib.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.chatlib.proto.ShareRecording
import com.lorrenia.imsdk.entity.content.ContentEntity
import com.lorrenia.imsdk.entity.content.ContentType

@ContentType("share_recording")
data class ShareRecordingEntity (
    @SerializedName("ownerId")
    var ownerId: Long? = null,
    @SerializedName("ownerAvatar")
    var ownerAvatar: String? = null,
    @SerializedName("ownerName")
    var ownerName: String? = null,
    @SerializedName("ownerIsVerified")
    var ownerIsVerified: Boolean = false,
    @SerializedName("inviteChorus")
    var inviteChorus: Boolean = false,
    @SerializedName("recordingCover")
    var recordingCover: String? = null,
    @SerializedName("recordingName")
    var recordingName: String? = null,
    @SerializedName("recordingDesc")
    var recordingDesc: String? = null,
    @SerializedName("recordingId")
    var recordingId: String? = null
) : ContentEntity() {

    /**
     * Parses the bytes and hands off to the proto constructor; malformed input throws instead of
     * yielding a partial entity.
     */
    @Throws(InvalidProtocolBufferException::class)
    constructor(bytes: ByteArray): this(ShareRecording.parseFrom(bytes))

    /**
     * Fields are passed by position, so swapping two String arguments would compile silently.
     */
    constructor(proto: ShareRecording): this(
        proto.ownerId,
        proto.ownerAvatar,
        proto.ownerName,
        proto.ownerIsVerified,
        proto.inviteChorus,
        proto.recordingCover,
        proto.recordingName,
        proto.recordingDesc,
        proto.recordingId
    )

    /**
     * Nulls become 0 or "" because proto builder setters reject null, so decoding encode() output
     * turns a null recordingName into "" and a null ownerId into 0.
     */
    override fun encode(): ByteArray = ShareRecording.newBuilder()
        .setOwnerId(ownerId ?: 0L)
        .setOwnerAvatar(ownerAvatar ?: "")
        .setOwnerName(ownerName ?: "")
        .setOwnerIsVerified(ownerIsVerified)
        .setInviteChorus(inviteChorus)
        .setRecordingCover(recordingCover ?: "")
        .setRecordingName(recordingName ?: "")
        .setRecordingDesc(recordingDesc ?: "")
        .setRecordingId(recordingId ?: "")
        .build()
        .toByteArray()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 1/0 flag precedes ownerId because writeLong cannot carry null; createFromParcel checks
        // the flag before reading the long.
        if (ownerId != null) {
            dest.writeInt(1)
            dest.writeLong(ownerId!!)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(ownerAvatar)
        dest.writeString(ownerName)
        dest.writeInt(if(ownerIsVerified) 1 else 0)
        dest.writeInt(if(inviteChorus) 1 else 0)
        dest.writeString(recordingCover)
        dest.writeString(recordingName)
        dest.writeString(recordingDesc)
        dest.writeString(recordingId)
    }

    class ShareRecordingCreator : Parcelable.Creator<ShareRecordingEntity> {
        /**
         * Reads follow the exact write order, relying on Kotlin's left-to-right argument
         * evaluation.
         */
        override fun createFromParcel(source: Parcel): ShareRecordingEntity = ShareRecordingEntity(
            if (source.readInt() != 0) source.readLong() else null,
            source.readString(),
            source.readString(),
            source.readInt() != 0,
            source.readInt() != 0,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        override fun newArray(size: Int): Array<ShareRecordingEntity?> = arrayOfNulls(size)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareRecordingEntity> = ShareRecordingCreator()
    }
}
