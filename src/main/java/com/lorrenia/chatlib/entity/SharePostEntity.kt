/*
 * Holds a shared-post chat message content (owner details, title, description, cover image,
 * optional action button and link) and converts it to and from two wire forms. For the network it
 * is packed into a ChatEventDetailMessage protobuf, with each property going into a fixed proto
 * field. The bytes and proto constructors unpack those fields in the same positional order. For
 * Android IPC it is written to a Parcel field by field and rebuilt by SharePostCreator, which is
 * exposed as the static CREATOR. Both pairs depend on the write order and the read order matching
 * exactly.
 */
package com.lorrenia.chatlib.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.chatlib.proto.ChatEventDetailMessage
import com.lorrenia.imsdk.entity.content.ContentEntity
import com.lorrenia.imsdk.entity.content.ContentType

@ContentType("share_post")
data class SharePostEntity(



        @SerializedName("ownerId")
        var ownerId: Long? = null,

        @SerializedName("ownerAvatar")
        var ownerAvatar: String? = null,

        @SerializedName("ownerName")
        var ownerName: String? = null,

        @SerializedName("ownerVerifiedType")
        var ownerVerifiedType: Int = 0,

        @SerializedName("shareId")
        var shareId: String? = null,

        //标题
        @SerializedName("shareTitle")
        var shareTitle: String? = null,

        //描述
        @SerializedName("shareDesc")
        var shareDesc: String? = null,

        //封面路径
        @SerializedName("shareImageURL")
        var shareImageURL: String? = null,

        //是否显示按钮
        @SerializedName("isShowButton")
        var isShowButton: Boolean = false,

        //按钮名称
        @SerializedName("shareActionButtonName")
        var shareActionButtonName: String? = null,

        //按钮关联跳转事件
        @SerializedName("shareActionLink")
        var shareActionLink: String? = null,

        //特性功能的标识
        @SerializedName("shareFeaturesIconType")
        var shareFeaturesIconType: String? = null
) : ContentEntity() {

    /**
     * Maps proto fields positionally onto the primary constructor, so each proto field feeds the
     * property that encode() writes it from. For example, proto.timestamp becomes ownerId, and
     * isMuted true becomes ownerVerifiedType 1 while false becomes 0.
     */
    constructor(proto: ChatEventDetailMessage) : this(
            proto.timestamp,
            proto.nickname,
            proto.userId,
            if (proto.isMuted) 1 else 0,
            proto.remark,
            proto.background,
            proto.extra,
            proto.avatar,
            proto.isPinned,
            proto.sourceType,
            proto.sourceId,
            proto.sourceUrl)


    /**
     * parseFrom throws InvalidProtocolBufferException when the bytes are not a valid message, and
     * that exception propagates to the caller.
     */
    @Throws(InvalidProtocolBufferException::class)
    constructor(bytes: ByteArray) : this(ChatEventDetailMessage.parseFrom(bytes))

    /**
     * Nulls are replaced with 0 or empty strings because protobuf setters reject null. After a
     * round trip, a null shareTitle therefore comes back as an empty string, and any nonzero
     * ownerVerifiedType, such as 2, comes back as 1.
     */
    override fun encode(): ByteArray {
        return ChatEventDetailMessage.newBuilder()
                .setTimestamp(ownerId ?: 0)
                .setNickname(ownerAvatar ?: "")
                .setUserId(ownerName ?: "")
                .setMuted(ownerVerifiedType != 0)
                .setRemark(shareId ?: "")
                .setBackground(shareTitle ?: "")
                .setExtra(shareDesc ?: "")
                .setAvatar(shareImageURL ?: "")
                .setPinned(isShowButton)
                .setSourceType(shareActionButtonName ?: "")
                .setSourceId(shareActionLink ?: "")
                .setSourceUrl(shareFeaturesIconType ?: "")
                .build().toByteArray()
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * ownerId is nullable, so a 0/1 marker int comes before it and the long is written only when
     * present. The boolean is stored as the int 1 or 0. This whole write order must mirror
     * createFromParcel exactly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (ownerId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(ownerId!!)
        }
        dest.writeString(ownerAvatar);
        dest.writeString(ownerName);
        dest.writeInt(ownerVerifiedType);
        dest.writeString(shareId);
        dest.writeString(shareTitle);
        dest.writeString(shareDesc);
        dest.writeString(shareImageURL);
        dest.writeInt(if (isShowButton) 1 else 0);
        dest.writeString(shareActionButtonName);
        dest.writeString(shareActionLink);
        dest.writeString(shareFeaturesIconType);
    }

    class SharePostCreator : Parcelable.Creator<SharePostEntity> {
        override fun newArray(size: Int): Array<SharePostEntity?> {
            return arrayOfNulls(size)
        }

        /**
         * Reads values in the same order writeToParcel wrote them and passes them positionally to
         * the primary constructor. Adding or reordering a property means changing both places.
         */
        override fun createFromParcel(parcel: Parcel): SharePostEntity {
            return SharePostEntity(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SharePostEntity> = SharePostCreator()
    }
}
