package com.lorrenia.quasato.profile.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.live.module.gift.resource.GiftResourceCache
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProfileAnimationBeans(
    @field:SerializedName("list") val list: List<ProfileAnimBean>?
) : Parcelable {

    @Parcelize
    class ProfileAnimBean(
        @SerializedName("anim_id")
        val id: Int?,
        @SerializedName("anim_url")
        val link: String?
    ) : Parcelable {

        // File name is the part of the link after the last '/'
        private fun getMovieLocalFileName(): String {
            // A null link yields an empty file name, so the path falls back to the cache folder
            // itself.
            link?.let {
                // With no '/' lastIndexOf gives -1, so substring(0) keeps the whole link; a
                // trailing '/' gives an empty name.
                val lastIndex = it.lastIndexOf("/")
                return it.substring(lastIndex + 1)
            }
            return ""
        }

        fun getLocalFolderPath(): String {
            // Concatenated without a separator, so mFolderPath is expected to end with its own
            // separator.
            return GiftResourceCache.getInstance().mFolderPath + getMovieLocalFileName()
        }

        // The parcel code the Parcelize plug-in would generate (the plug-in is not in the build).
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeValue(id)
            dest.writeString(link)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<ProfileAnimBean> {
            override fun createFromParcel(source: Parcel): ProfileAnimBean =
                    ProfileAnimBean(source.readValue(Int::class.java.classLoader) as Int?, source.readString())

            override fun newArray(size: Int): Array<ProfileAnimBean?> = arrayOfNulls(size)
        }
    }

    // The parcel code the Parcelize plug-in would generate (the plug-in is not in the build).
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(list)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProfileAnimationBeans> {
        override fun createFromParcel(source: Parcel): ProfileAnimationBeans =
                ProfileAnimationBeans(source.createTypedArrayList(ProfileAnimBean.CREATOR))

        override fun newArray(size: Int): Array<ProfileAnimationBeans?> = arrayOfNulls(size)
    }
}
