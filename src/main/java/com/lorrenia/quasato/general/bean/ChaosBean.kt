/*
 * Carries one feed container as parsed by Gson, with a container type, a callback string and
 * optional lists of background songs, labels, banners and tabs. The to...Entity methods wrap each
 * list in the matching entity type so other code receives it in that form. The bean is also
 * Parcelable, writing the callback and the four lists in a fixed order that the parcel constructor
 * reads back.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.entity.BannerList
import com.lorrenia.quasato.general.entity.BgmSongEntity
import com.lorrenia.quasato.general.entity.LabelGroupList
import com.lorrenia.quasato.general.entity.TabEntity

class ChaosBean() : Parcelable {

    @SerializedName("container_type")
    @JvmField
    var containerType: ContainerType? = null

    @SerializedName("callback")
    @JvmField
    var callback: String? = null

    @SerializedName("bgm_list")
    @JvmField
    var bgmSongs: List<BgmSongBean>? = null

    @SerializedName("label_list")
    @JvmField
    var labels: List<LabelBean>? = null

    @SerializedName("banner_list")
    @JvmField
    var banners: List<BannerBean>? = null

    @SerializedName("tab_list")
    @JvmField
    var tabs: List<TabBean>? = null

    /**
     * containerType is not part of the parcel, so a bean rebuilt here always has it null; the four
     * lists must be read in the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this() {
        callback = source.readString()
        bgmSongs = source.createTypedArrayList(BgmSongBean.CREATOR)
        labels = source.createTypedArrayList(LabelBean.CREATOR)
        banners = source.createTypedArrayList(BannerBean.CREATOR)
        tabs = source.createTypedArrayList(TabBean.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(callback)
        dest.writeTypedList(bgmSongs)
        dest.writeTypedList(labels)
        dest.writeTypedList(banners)
        dest.writeTypedList(tabs)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun toBgmSongEntity(): BgmSongEntity =
        BgmSongEntity().apply {
            list = bgmSongs
            // The callback string is also handed to the entity through setSongName.
            setSongName(callback)
        }

    fun toLabelEntity(): LabelGroupList =
        LabelGroupList().apply {
            list = labels
        }

    fun toBannerEntity(): BannerList {
        return BannerList().apply {
            this.list = banners
        }
    }

    fun toTabEntity(): TabEntity {
        return TabEntity().apply {
            list = tabs
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChaosBean> = object : Parcelable.Creator<ChaosBean> {
            override fun createFromParcel(source: Parcel): ChaosBean {
                return ChaosBean(source)
            }

            override fun newArray(size: Int): Array<ChaosBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
