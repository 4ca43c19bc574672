/*
 * Holds the body of a kick_user message: a group id, text and user. It converts that body two
 * ways: to protobuf bytes with encode and back through the ByteArray and KickUser constructors,
 * and across Android Parcels with writeToParcel and CREATOR.
 */
package com.lorrenia.imsdk.entity.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.imsdk.converter.toProto
import com.lorrenia.imsdk.converter.toUserEntity
import com.lorrenia.imsdk.entity.UserEntity
import com.lorrenia.imsdk.proto.KickUser

@ContentType("kick_user")
data class KickUserContentEntity(
    @SerializedName("groupId") var groupId: Long,
    @SerializedName("text") var text: String?,
    @SerializedName("user") var user: UserEntity? = null
) : ContentEntity() {
    /**
     * Null text is sent as an empty string, so decoding these bytes gives back "" and not null.
     */
    override fun encode(): ByteArray = KickUser.newBuilder()
        .setGroupId(groupId)
        .setText(text ?: "")
        .setUser(user?.toProto())
        .build()
        .toByteArray()

    constructor(proto: KickUser) : this(proto.groupId, proto.text, proto.user.toUserEntity())
    constructor(bytes: ByteArray) : this(KickUser.parseFrom(bytes))

    override fun describeContents(): Int = 0

    /**
     * Writes long, string, then parcelable, the same order createFromParcel reads them in.
     * Changing only one side misreads the parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(groupId)
        parcel.writeString(text)
        parcel.writeParcelable(user, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KickUserContentEntity> = KickUserParcelCreator()
    }

    class KickUserParcelCreator : Parcelable.Creator<KickUserContentEntity> {
        override fun createFromParcel(parcel: Parcel): KickUserContentEntity {
            return KickUserContentEntity(
                parcel.readLong(),
                parcel.readString(),
                parcel.readParcelable(KickUserContentEntity::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<KickUserContentEntity?> {
            return arrayOfNulls(size)
        }
    }
}
