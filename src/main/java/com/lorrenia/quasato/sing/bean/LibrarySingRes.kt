/*
 * Parcelable response for the sing library page, filled by Gson: a post flag, a banner,
 * my_song_count, trend tabs, a selection section and entry labels. The nested LibrarySingSelection
 * carries a page size, a name and a URL. Both classes write and read their fields by hand in one
 * fixed order, and their CREATOR companions rebuild them through the no-argument constructor.
 */
package com.lorrenia.quasato.sing.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.general.bean.LabelBean
import com.lorrenia.quasato.trend.tabchannel.TabCategoryItem
import kotlinx.android.parcel.Parcelize

@Parcelize
class LibrarySingRes : Parcelable {
    @SerializedName("is_show_post")
    @JvmField
    var isShowPost: Boolean = false

    @SerializedName("banner")
    @JvmField
    var banner: BannerBean? = null

    @SerializedName("my_song_count")
    @JvmField
    var mySongCount: Int = 0

    @SerializedName("tab_list")
    @JvmField
    var trendTabs: List<TabCategoryItem>? = null

    @SerializedName("selection")
    @JvmField
    var singSelection: LibrarySingSelection? = null

    @SerializedName("entry")
    @JvmField
    var entryLabels: List<LabelBean>? = null

    /**
     * When the JSON omits these keys, pageSize stays 0 and the strings stay null.
     */
    @Parcelize
    class LibrarySingSelection : Parcelable {

        @SerializedName("page_size")
        var pageSize: Int = 0

        @SerializedName("name")
        var selectionName: String? = null

        @SerializedName("url")
        var url: String? = null

        // The parcel code the Parcelize plug-in would generate (the plug-in is not in the build).
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(pageSize)
            dest.writeString(selectionName)
            dest.writeString(url)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<LibrarySingSelection> {
            /**
             * Reads back in writeToParcel's order: page size, name, URL.
             */
            override fun createFromParcel(source: Parcel): LibrarySingSelection = LibrarySingSelection().apply {
                pageSize = source.readInt()
                selectionName = source.readString()
                url = source.readString()
            }

            override fun newArray(size: Int): Array<LibrarySingSelection?> = arrayOfNulls(size)
        }
    }

    // The parcel code the Parcelize plug-in would generate (the plug-in is not in the build).
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The Boolean is stored as 1 or 0 and read back as true for any non-zero value.
        dest.writeInt(if (isShowPost) 1 else 0)
        // writeParcelable stores the class name before the object, so readParcelable needs a class
        // loader that can load BannerBean; a null banner comes back as null.
        dest.writeParcelable(banner, flags)
        dest.writeInt(mySongCount)
        dest.writeTypedList(trendTabs)
        dest.writeParcelable(singSelection, flags)
        dest.writeTypedList(entryLabels)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LibrarySingRes> {
        /**
         * Reading must follow writeToParcel exactly; if one read is moved, every later value is
         * read from the wrong position.
         */
        override fun createFromParcel(source: Parcel): LibrarySingRes = LibrarySingRes().apply {
            isShowPost = source.readInt() != 0
            banner = source.readParcelable(BannerBean::class.java.classLoader)
            mySongCount = source.readInt()
            trendTabs = source.createTypedArrayList(TabCategoryItem.CREATOR)
            singSelection = source.readParcelable(LibrarySingSelection::class.java.classLoader)
            entryLabels = source.createTypedArrayList(LabelBean.CREATOR)
        }

        override fun newArray(size: Int): Array<LibrarySingRes?> = arrayOfNulls(size)
    }
}
