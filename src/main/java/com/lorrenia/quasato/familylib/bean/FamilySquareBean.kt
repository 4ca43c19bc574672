/*
 * Carries the tab, rank rule, banner and column lists that Gson parses, and passes them between
 * Android components as a Parcelable. Each of the four lists is written as a presence flag and,
 * when not null, as its size and elements, and createFromParcel reads the four blocks back in the
 * same order. Tabs, banners and the items inside each column go through writeParcelable and
 * readParcelable. The columns themselves are written inline by calling
 * TopicFamilyInfo.writeToParcel and read back by calling its CREATOR directly, so no class name is
 * stored for them.
 */
package com.lorrenia.quasato.familylib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.general.bean.TabBean

/**
 * 广场页面的json bean
 */
data class FamilySquareBean(
    @SerializedName("tab_list")
    val tabLists: ArrayList<TabBean>?,
    @SerializedName("rank_rule")
    val rankRule: ArrayList<String>?,
    @SerializedName("banner_list")
    val bannerLists: ArrayList<BannerBean>?,
    @SerializedName("columns")
    val topicFamily: ArrayList<TopicFamilyInfo>?

) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Flag 0 alone means null and flag 1 with size 0 means an empty list, so both survive the
        // round trip; e.g. two tabs write 1, 2, tab, tab.
        if (tabLists != null) {
            parcel.writeInt(1)
            parcel.writeInt(tabLists?.size ?: 0)
            tabLists.forEach {
                parcel.writeParcelable(it, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        // Rank rules are plain strings, written with writeString in place of writeParcelable.
        if (rankRule != null) {
            parcel.writeInt(1)
            parcel.writeInt(rankRule?.size ?: 0)
            rankRule.forEach {
                parcel.writeString(it)
            }
        } else {
            parcel.writeInt(0)
        }
        if (bannerLists != null) {
            parcel.writeInt(1)
            parcel.writeInt(bannerLists?.size ?: 0)
            bannerLists.forEach {
                parcel.writeParcelable(it, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        if (topicFamily != null) {
            parcel.writeInt(1)
            parcel.writeInt(topicFamily?.size ?: 0)
            topicFamily.forEach {
                // Each column is written inline with flags 0, whatever flags the caller passed, so
                // the reader must call TopicFamilyInfo.CREATOR at exactly this point rather than
                // use readParcelable.
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FamilySquareBean> {
        override fun createFromParcel(parcel: Parcel): FamilySquareBean {
            return FamilySquareBean(
                if (parcel.readInt() != 0) ArrayList<TabBean>().apply {
                    // readParcelable uses this class's class loader, and entries that read back as
                    // null are skipped, so the list can come out shorter than the written size.
                    for (i in 0 until parcel.readInt()) {
                        parcel.readParcelable<TabBean>(FamilySquareBean::class.java.classLoader)?.let {
                            add(it)
                        }
                    }
                } else {
                    null
                },
                if (parcel.readInt() != 0) ArrayList<String>().apply {
                    for (i in 0 until parcel.readInt()) {
                        // readString may return null; such an entry is skipped.
                        parcel.readString()?.let { add(it) }
                    }
                } else {
                    null
                },
                if (parcel.readInt() != 0) ArrayList<BannerBean>().apply {
                    for (i in 0 until parcel.readInt()) {
                        parcel.readParcelable<BannerBean>(FamilySquareBean::class.java.classLoader)?.let {
                            add(it)
                        }
                    }
                } else null,
                if (parcel.readInt() != 0) ArrayList<TopicFamilyInfo>().apply {
                    for (i in 0 until parcel.readInt()) {
                        // Each pass adds one column with no null check, since inline column data
                        // carries no null marker.
                        add(TopicFamilyInfo.CREATOR.createFromParcel(parcel))
                    }
                } else null
            )
        }

        override fun newArray(size: Int): Array<FamilySquareBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * One column of families with a title and a link and text pair. It parcels as title, then the
     * items block, then allLink and allText, and sits inside the outer bean's parcel without a
     * class header of its own.
     */
    data class TopicFamilyInfo(
        @SerializedName("title")
        val title: String?,
        @SerializedName("items")
        val items: ArrayList<FamilyInfoBean>?,
        @SerializedName("all_link")
        val allLink: String?,
        @SerializedName("all_text")
        val allText: String?
    ) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            // Uses the same layout as the outer lists: flag 0 for null, or flag 1, size and each
            // item.
            if (items != null) {
                parcel.writeInt(1)
                parcel.writeInt(items?.size ?: 0)
                items.forEach {
                    parcel.writeParcelable(it, flags)
                }
            } else {
                parcel.writeInt(0)
            }
            parcel.writeString(allLink)
            parcel.writeString(allText)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<TopicFamilyInfo> {
            override fun createFromParcel(parcel: Parcel): TopicFamilyInfo {
                return TopicFamilyInfo(
                    parcel.readString(),
                    if (parcel.readInt() != 0) ArrayList<FamilyInfoBean>().apply {
                        // The item count is read before any item, and items that read back as null
                        // are dropped.
                        for (i in 0 until parcel.readInt()) {
                            parcel.readParcelable<FamilyInfoBean>(TopicFamilyInfo::class.java.classLoader)?.let {
                                add(it)
                            }
                        }
                    } else {
                        null
                    },
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<TopicFamilyInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
