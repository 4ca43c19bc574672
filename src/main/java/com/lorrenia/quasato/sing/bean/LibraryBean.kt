/*
 * Gson model for one block of the song library: a callback string, a container_type, and one
 * nullable list per kind of content. writeToParcel and the Parcel constructor handle the callback
 * and the banners, labels, tabs, songs, records, postTabs and vocalCards lists in one fixed order,
 * which both sides must keep.
 */
package com.lorrenia.quasato.sing.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.general.bean.LabelBean
import com.lorrenia.quasato.general.bean.LiveKtvBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.VocalCardBean
import com.lorrenia.quasato.sing.collection.SingLink

class LibraryBean() : Parcelable {

    @SerializedName("callback")
    @JvmField
    var callback: String? = null

    @SerializedName("banner_list")
    @JvmField
    var banners: List<BannerBean>? = null

    @SerializedName("label_list")
    @JvmField
    var labels: List<LabelBean>? = null

    @SerializedName("tab_list")
    @JvmField
    var tabs: MutableList<TabBean>? = null

    @SerializedName("song_list")
    @JvmField
    var songs: MutableList<SongBean>? = null

    @SerializedName("collab_list")
    @JvmField
    var records: List<Recordings>? = null

    /**
     * 说说列表
     */
    @SerializedName("library_tab_list")
    @JvmField
    var postTabs: MutableList<SingLink>? = null

    /** live ktv */
    @SerializedName("live_ktv_list")
    @JvmField
    var live_ktv: List<LiveKtvBean>? = null

    /**
     * vocal card list
     */
    @SerializedName("card_list")
    @JvmField
    var vocalCards: List<VocalCardBean>? = null

    @SerializedName("label_card_list")
    @JvmField
    var labelCards: List<LabelBean>? = null

    /**
     * artists
     */
    @SerializedName("artist_list")
    @JvmField
    var artists: List<LabelBean>? = null

    @SerializedName("category_list")
    @JvmField
    var categories: List<LabelBean>? = null

    /**
     * Its values carry the same strings as the list keys above; for example SONG pairs with
     * song_list.
     */
    @SerializedName("container_type")
    @JvmField
    var containerType: ContainerType? = null

    /**
     * Reads each field in the order writeToParcel wrote it; createTypedArrayList gives null for a
     * list written as null.
     */
    constructor(parcel: Parcel) : this() {
        callback = parcel.readString()
        banners = parcel.createTypedArrayList(BannerBean.CREATOR)
        labels = parcel.createTypedArrayList(LabelBean.CREATOR)
        tabs = parcel.createTypedArrayList(TabBean.CREATOR)
        songs = parcel.createTypedArrayList(SongBean.CREATOR)
        records = parcel.createTypedArrayList(Recordings.CREATOR)
        postTabs = parcel.createTypedArrayList(SingLink.CREATOR)
        vocalCards = parcel.createTypedArrayList(VocalCardBean.CREATOR)
    }

    /**
     * Each typed list is written as its size followed by its elements, or as -1 when it is null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(callback)
        parcel.writeTypedList(banners)
        parcel.writeTypedList(labels)
        parcel.writeTypedList(tabs)
        parcel.writeTypedList(songs)
        parcel.writeTypedList(records)
        parcel.writeTypedList(postTabs)
        parcel.writeTypedList(vocalCards)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<LibraryBean> = object : Parcelable.Creator<LibraryBean> {
            override fun createFromParcel(parcel: Parcel): LibraryBean {
                return LibraryBean(parcel)
            }

            override fun newArray(size: Int): Array<LibraryBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
