/*
 * Describes one creation entry, read from JSON and passed between Android components as a
 * Parcelable. The parcel constructor must read the fields in exactly the order writeToParcel
 * writes them.
 */
package com.lorrenia.quasato.contentclassify.category.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.extensions.readBoolean
import com.lorrenia.framework.utils.extensions.writeBoolean

/**
 * 视频入口数据
 */
data class CreateEntranceModel(
    @JvmField @SerializedName("id") var id: Long?,
    @JvmField @SerializedName("name") var name: String?,
    @JvmField @SerializedName("icon") var imageUrl: String?,
    @JvmField @SerializedName("url") var jumpUrl: String?,
    @JvmField @SerializedName("default") var default: Boolean? = null // 是否默认选中
) : Parcelable {

    /**
     * Reads id, name, icon, url and default in the same order writeToParcel writes them. A null id
     * survives because writeValue and readValue carry null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readBoolean()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(imageUrl)
        parcel.writeString(jumpUrl)
        // A null default is written as false, so after unparcelling default is false rather than
        // null.
        parcel.writeBoolean(default ?: false)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds the static creator field it needs to rebuild the model from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CreateEntranceModel> {
        override fun createFromParcel(parcel: Parcel): CreateEntranceModel {
            return CreateEntranceModel(parcel)
        }

        override fun newArray(size: Int): Array<CreateEntranceModel?> {
            return arrayOfNulls(size)
        }

        /**
         * Known entrance ids, compared against the id field.
         */
        const val ID_CAPTURE_VIDEO = 110L // 拍摄视频
        const val ID_GROUP_VIDEO = 111L // 组队视频

    }
}
