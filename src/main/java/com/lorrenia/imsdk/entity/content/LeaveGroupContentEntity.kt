/*
 * Holds the body of a leave_group message: a group id, text and user. Protobuf encoding goes
 * through encode and the ByteArray and LeaveGroup constructors. Parcel transfer goes through
 * writeToParcel and the CREATOR creator, which read and write the same field sequence.
 */
package com.lorrenia.imsdk.entity.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.imsdk.converter.toProto
import com.lorrenia.imsdk.converter.toUserEntity
import com.lorrenia.imsdk.entity.UserEntity
import com.lorrenia.imsdk.proto.LeaveGroup

@ContentType("leave_group")
data class LeaveGroupContentEntity(
    @SerializedName("groupId") var groupId: Long, // 群id
    @SerializedName("text") var text: String?,
    @SerializedName("user") var user: UserEntity? = null
) : ContentEntity() {
    /**
     * Text is never null in the bytes: null becomes "", and the LeaveGroup constructor then gives
     * back "".
     */
    override fun encode(): ByteArray = LeaveGroup.newBuilder()
        .setGroupId(groupId)
        .setText(text ?: "")
        .setUser(user?.toProto())
        .build()
        .toByteArray()

    constructor(proto: LeaveGroup) : this(proto.groupId, proto.text, proto.user.toUserEntity())
    constructor(bytes: ByteArray) : this(LeaveGroup.parseFrom(bytes))

    override fun describeContents(): Int = 0

    /**
     * The field order here must match createFromParcel exactly (groupId, text, user), because
     * Parcel reads are positional.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(groupId)
        parcel.writeString(text)
        parcel.writeParcelable(user, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LeaveGroupContentEntity> = LeaveGroupParcelCreator()
    }

    class LeaveGroupParcelCreator : Parcelable.Creator<LeaveGroupContentEntity> {
        override fun createFromParcel(parcel: Parcel): LeaveGroupContentEntity {
            return LeaveGroupContentEntity(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readParcelable(LeaveGroupContentEntity::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<LeaveGroupContentEntity?> {
            return arrayOfNulls(size)
        }
    }
}
