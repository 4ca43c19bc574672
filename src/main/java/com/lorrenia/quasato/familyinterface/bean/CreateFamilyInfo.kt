/*
 * Holds the texts, images, default province list and selectable tags for the create-family screen,
 * filled from JSON by Gson through the SerializedName keys and passed between Android components
 * as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the fields in exactly
 * the same order, because a Parcel has no field names and each read simply takes the next value.
 * Each nullable list is written as a presence flag, then a count, then its items, so null and
 * empty lists stay distinct.
 */
package com.lorrenia.quasato.familyinterface.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.ProvinceBean
import kotlin.jvm.Transient

/**
 * 创建家族页面的UI info
 */
data class CreateFamilyInfo(

    @field:SerializedName("info")
    val createFamilyDialogStr: String?,

    @field:SerializedName("desc")
    val desc: String?,

    @field:SerializedName("icon")
    var icon: String?,

    @field:SerializedName("title_text")
    var familyNameTip: String?,

    @field:SerializedName("slogan_text")
    var familySLoganTip: String?,

    @field:SerializedName("android_background")
    var androidBackground: String?,

    @field:SerializedName("ios_background")
    var iosBackground: String?,

    @field:SerializedName("default_province_list")
    var provinceList: List<ProvinceBean>?,

    @field:SerializedName("default_province_name")
    var defaultProvinceName: String?,

    @field:SerializedName("default_country_name")
    var defaultCountry: String?,

    @field:SerializedName("family_tags")
    var familyTags: List<FamilyTag>?,
) : Parcelable {

    /**
     *  家族tag
     */
    data class FamilyTag(
        @field:SerializedName("tag_id")
        val tagId: Int,
        @field:SerializedName("tag_name")
        val tagName: String?,
        @field:SerializedName("t")
        val tagType: String?,
        @Transient
        var isSelect: Boolean,
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes tagId, tagName, tagType and then isSelect, the order createFromParcel reads them
         * back in; isSelect is a transient field, so Gson skips it, but it still travels through
         * the Parcel.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.let {
                it.writeInt(tagId)
                it.writeString(tagName)
                it.writeString(tagType)
                // The Boolean is stored as 1 or 0, and any nonzero value reads back as true.
                it.writeInt(if (isSelect) 1 else 0)
            }
        }

        companion object CREATOR : Parcelable.Creator<FamilyTag> {
            override fun createFromParcel(parcel: Parcel): FamilyTag {
                return FamilyTag(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<FamilyTag?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order is seven strings, the province block, two strings and then the tag block; moving any
     * write misaligns every read after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.let {
            it.writeString(createFamilyDialogStr)
            it.writeString(desc)
            it.writeString(icon)
            it.writeString(familyNameTip)
            it.writeString(familySLoganTip)
            it.writeString(androidBackground)
            it.writeString(iosBackground)
            // A null list writes only 0; two provinces write 1, 2 and then each item, while an
            // empty list writes 1, 0 and reads back as an empty list.
            provinceList?.let { provinceList ->
                it.writeInt(1)
                it.writeInt(provinceList.size)
                provinceList.forEach { p ->
                    it.writeParcelable(p, flags)
                }
            } ?: it.writeInt(0)

            it.writeString(defaultProvinceName)
            it.writeString(defaultCountry)

            // Tags are written inline without their class name, so the read side calls
            // FamilyTag.createFromParcel directly rather than readParcelable.
            familyTags?.let { tags ->
                it.writeInt(1)
                it.writeInt(tags.size)
                tags.forEach { tag ->
                    tag.writeToParcel(it, 0)
                }
            } ?: it.writeInt(0)
        }
    }


    /**
     * Parcelable接口
     */
    companion object CREATOR : Parcelable.Creator<CreateFamilyInfo> {
        override fun createFromParcel(parcel: Parcel): CreateFamilyInfo {
            // The first seven readString calls map by position to createFamilyDialogStr through
            // iosBackground.
            return CreateFamilyInfo(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(),
                parcel.run {
                    var list: ArrayList<ProvinceBean>? = null
                    // A 0 flag leaves the list null.
                    if (readInt() != 0) {
                        list = ArrayList()
                        var j = readInt()
                        // Counts down from the stored size, so a size of 3 reads three items and a
                        // size of 0 reads none.
                        while (j != 0) {
                            // The !! throws a NullPointerException if readParcelable returns null.
                            list?.add(readParcelable<ProvinceBean>(CreateFamilyInfo::class.java.classLoader)!!)
                            j--
                        }
                    }
                    list
                },
                parcel.readString(), parcel.readString(), parcel.run {
                    var list: ArrayList<FamilyTag>? = null
                    if (readInt() != 0) {
                        list = ArrayList()
                        var j = readInt()
                        while (j != 0) {
                            // Reads each tag from the same parcel position, matching the inline
                            // write.
                            list?.add(FamilyTag.createFromParcel(parcel))
                            j--
                        }
                    }
                    list
                })
        }

        override fun newArray(size: Int): Array<CreateFamilyInfo?> {
            return arrayOfNulls(size)
        }
    }
}
