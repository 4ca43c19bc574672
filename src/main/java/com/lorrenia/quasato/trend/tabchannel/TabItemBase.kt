package com.lorrenia.quasato.trend.tabchannel

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.HashUtils

/**
 * Shared fields for default tabs and selected tabs; both parse from the same JSON keys.
 */
abstract class TabItemBase : Parcelable {
    @SerializedName("id")
    var id: Int? = -1

    @SerializedName("name")
    var name: String? = ""

    @SerializedName("key")
    var key: String? = ""

    @SerializedName("callback")
    var callback: String? = null

    @SerializedName("tabs")
    var tabs: ArrayList<TabCategoryItem>? = null

    /**
     * Left out of JSON, and TabCategoryItem's parcel skips it too, so it starts false.
     */
    @Transient
    var isLoaded = false

    var isPinned = false

    /** Set by a long press in the tab editor: this tab alone shows its delete and drag handles. */
    @Transient
    var isEditing = false

    /**
     * Set for the tabs the app builds itself: 1 following, 2 popular, 3 nearby, 4 billboard,
     * 5 explore. The server's channel tabs leave it null.
     */
    @Transient
    var tabType: Int? = null

    /** True for the tabs the app builds itself rather than reads from the server. */
    @Transient
    var isBuiltIn = false

    /** Set on the billboard's own tabs, which all show. */
    @Transient
    var visible = false

    /** The area code the billboard's region tab last loaded for. */
    @Transient
    var areaCode: String? = null

    /**
     * Copies only id, name, callback and key; tabs and isPinned keep their defaults on the copy.
     */
    companion object TabCategoryFactory {
        fun toDiyTab(defCategory: TabCategoryItem): TabCategoryBean {
            val diyCategory = TabCategoryBean()
            diyCategory.id = defCategory.id
            diyCategory.name = defCategory.name
            diyCategory.callback = defCategory.callback
            diyCategory.key = defCategory.key
            return diyCategory
        }

        fun toDefaultTab(diyCategory: TabCategoryBean): TabCategoryItem {
            val defCategory = TabCategoryItem()
            defCategory.id = diyCategory.id
            defCategory.name = diyCategory.name
            defCategory.callback = diyCategory.callback
            defCategory.key = diyCategory.key
            return defCategory
        }
    }

    fun superHashCode() = super.hashCode()

    override fun hashCode(): Int {
        return HashUtils.hash(id, name)
    }

    /**
     * The subclass is not compared, so a TabCategoryItem and a TabCategoryBean with equal id and
     * name are equal; the presenter's list remove calls match on this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TabItemBase) return false
        if (this.id != other.id) return false
        //只要name相同就视为同一个
        return this.name == other.name
    }
}
