/*
 * Groups three Parcelable token holders: a Google token with a server auth code, a Facebook token,
 * and an Account Kit token. Each is a data class, so equality and copy follow the constructor
 * fields. Each writes its strings in constructor order so that its Parcel constructor can rebuild
 * it.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable

class ThirdPartyModel {
    data class GoogleModel(@JvmField var token: String?, @JvmField var serviceAuthCode: String?) : Parcelable {
        /**
         * Reads the token first and then serviceAuthCode, matching writeToParcel.
         */
        constructor(source: Parcel) : this(source.readString(), source.readString())

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(token)
            dest.writeString(serviceAuthCode)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<GoogleModel> = object : Parcelable.Creator<GoogleModel> {
                override fun createFromParcel(source: Parcel): GoogleModel = GoogleModel(source)
                override fun newArray(size: Int): Array<GoogleModel?> = arrayOfNulls(size)
            }
        }
    }

    data class FacebookModel(@JvmField var token: String?) : Parcelable {
        /**
         * The parcel holds only the single token string, which may be null.
         */
        constructor(source: Parcel) : this(source.readString())

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(token)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FacebookModel> = object : Parcelable.Creator<FacebookModel> {
                override fun createFromParcel(source: Parcel): FacebookModel = FacebookModel(source)
                override fun newArray(size: Int): Array<FacebookModel?> = arrayOfNulls(size)
            }
        }
    }

    data class AccountKitModel(@JvmField var token: String?) : Parcelable {
        /**
         * Uses the same one-string layout as FacebookModel.
         */
        constructor(source: Parcel) : this(source.readString())

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(token)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AccountKitModel> = object : Parcelable.Creator<AccountKitModel> {
                override fun createFromParcel(source: Parcel): AccountKitModel = AccountKitModel(source)
                override fun newArray(size: Int): Array<AccountKitModel?> = arrayOfNulls(size)
            }
        }
    }
}
