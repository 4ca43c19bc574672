package com.lorrenia.quasato.sing.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.general.bean.LabelBean
import com.lorrenia.quasato.trend.tabchannel.TabCategoryItem
import kotlinx.android.parcel.Parcelize

/**
 * Response for the sing library home, filled by Gson from the keys below.
 */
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
     * Paged selection block. url is the list to load and pageSize is the page length, which is 0
     * when absent.
     */
    @Parcelize
    class LibrarySingSelection : Parcelable {

        @SerializedName("page_size")
        var pageSize: Int = 0

        @SerializedName("name")
        var selectionName: String? = null

        @SerializedName("url")
        var url: String? = null
    }
}
