package com.lorrenia.imsdk.entity.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Notice that a group was updated; text is the line shown in the group.
 */
@ContentType("update_group")
data class UpdateGroupContentEntity(
    @SerializedName("groupId") var groupId: Long,
    @SerializedName("text") var text: String?
) : ContentEntity() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(groupId)
        parcel.writeString(text)
    }

    companion object CREATOR : Parcelable.Creator<UpdateGroupContentEntity> {
        override fun createFromParcel(parcel: Parcel): UpdateGroupContentEntity = UpdateGroupContentEntity(parcel.readLong(), parcel.readString())

        override fun newArray(size: Int): Array<UpdateGroupContentEntity?> = arrayOfNulls(size)
    }
}
