/*
 * Describes a recommended family read from JSON by Gson through the SerializedName keys, and
 * passes it between components as a Parcelable; writeToParcel and Creator.createFromParcel must
 * agree on field order.
 */
package com.lorrenia.quasato.share.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.user.model.UserModel

/**
 * JSON keys differ from property names: "title" fills recordDesc, "reason" fills recommendReason,
 * "start_user" fills startRecordingUser and "icon" fills recommendIcon.
 */
data class ShareRecommendFamilyModel(
        @SerializedName("family")
        val family: FamilyInfoBean?,
        @SerializedName("title")
        val recordDesc: String?,
        @SerializedName("reason")
        val recommendReason: String?,
        @SerializedName("start_user")
        val startRecordingUser: UserModel?,
        @SerializedName("icon")
        val recommendIcon: String?
        ) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeParcelable(family, flags)
            writeString(recordDesc)
            writeString(recommendReason)
            writeParcelable(startRecordingUser, flags)
            writeString(recommendIcon)
        }
    }

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ShareRecommendFamilyModel> = Creator()
    }

    class Creator : Parcelable.Creator<ShareRecommendFamilyModel> {
        /**
         * Reads the two nested Parcelables with this class's class loader so their classes can be
         * resolved; values come back by position, in the order writeToParcel wrote them.
         */
        override fun createFromParcel(`in`: Parcel): ShareRecommendFamilyModel {
            `in`.run {
                return ShareRecommendFamilyModel(
                        readParcelable(ShareRecommendFamilyModel::class.java.classLoader),
                        readString(),
                        readString(),
                        readParcelable(ShareRecommendFamilyModel::class.java.classLoader),
                        readString()
                )
            }
        }

        override fun newArray(size: Int): Array<ShareRecommendFamilyModel?> {
            return arrayOfNulls(size)
        }

    }
}
