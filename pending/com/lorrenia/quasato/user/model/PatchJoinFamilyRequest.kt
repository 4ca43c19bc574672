package com.lorrenia.quasato.user.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

// 加入家族request
@Parcelize
class PatchJoinFamilyRequest : Parcelable {
        /**
         * Serialized as "family_ids"; a null list means the key is omitted by Gson's default
         * settings.
         */
        @SerializedName("family_ids")
        @JvmField
        var familyIds: List<Int>? = null
}
