package com.lorrenia.imsdk.entity.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Notice that a group was joined; text is the line shown in the group.
 */
@ContentType("join_group")
data class JoinGroupContentEntity(
    @SerializedName("groupId") var groupId: Long,
    @SerializedName("text") var text: String?
) : ContentEntity() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(groupId)
        parcel.writeString(text)
    }

    companion object CREATOR : Parcelable.Creator<JoinGroupContentEntity> {
        override fun createFromParcel(parcel: Parcel): JoinGroupContentEntity = JoinGroupContentEntity(parcel.readLong(), parcel.readString())

        override fun newArray(size: Int): Array<JoinGroupContentEntity?> = arrayOfNulls(size)
    }
}
