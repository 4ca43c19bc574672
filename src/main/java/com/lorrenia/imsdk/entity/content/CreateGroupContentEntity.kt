package com.lorrenia.imsdk.entity.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Notice that a group was created; text is the line shown in the group.
 */
@ContentType("create_group")
data class CreateGroupContentEntity(
    @SerializedName("groupId") var groupId: Long,
    @SerializedName("text") var text: String?
) : ContentEntity() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(groupId)
        parcel.writeString(text)
    }

    companion object CREATOR : Parcelable.Creator<CreateGroupContentEntity> {
        override fun createFromParcel(parcel: Parcel): CreateGroupContentEntity = CreateGroupContentEntity(parcel.readLong(), parcel.readString())

        override fun newArray(size: Int): Array<CreateGroupContentEntity?> = arrayOfNulls(size)
    }
}
