/*
 * Carries the login response, made of an auth block and a config block, and lets it pass between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the two
 * fields in the same order. CREATOR is the entry point Android uses to rebuild the object.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LoginRespResult(
        @JvmField
        @SerializedName("auth")
        var userAuth: UserAuth? = null,
        @JvmField
        @SerializedName("config")
        var anonymousConfig: AnonymousConfig? = null
) : Parcelable {
    /**
     * Reads userAuth and then anonymousConfig, which is the order writeToParcel writes them. Each
     * read uses that type's own class loader so the nested Parcelable can be found.
     */
    constructor(source: Parcel) : this(
            source.readParcelable<UserAuth>(UserAuth::class.java.classLoader),
            source.readParcelable<AnonymousConfig>(AnonymousConfig::class.java.classLoader)
    )

    /**
     * Both values may be null, and writeParcelable accepts a null value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(userAuth, flags)
        dest.writeParcelable(anonymousConfig, flags)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginRespResult> = object : Parcelable.Creator<LoginRespResult> {
            override fun createFromParcel(source: Parcel): LoginRespResult = LoginRespResult(source)
            override fun newArray(size: Int): Array<LoginRespResult?> = arrayOfNulls(size)
        }
    }
}
