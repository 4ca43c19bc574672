/*
 * Makes a tab category Parcelable so it can travel in Bundles and Intents; its fields come from
 * TabItemBase. writeToParcel writes id, name, key, callback, the pinned flag and the tab list in
 * that order, and the Parcel constructor reads them back in the same order when the CREATOR
 * companion rebuilds an instance.
 */
package com.lorrenia.quasato.trend.tabchannel

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.framework.utils.extensions.readBoolean
import com.lorrenia.framework.utils.extensions.writeNullableBoolean
import java.util.ArrayList

class TabCategoryBean() : TabItemBase() {

    companion object CREATOR : Parcelable.Creator<TabCategoryBean> {
        override fun createFromParcel(parcel: Parcel): TabCategoryBean = TabCategoryBean(parcel)

        override fun newArray(size: Int): Array<TabCategoryBean?> = arrayOfNulls(size)
    }

    /**
     * Reads must match the write order field for field; moving one read shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        this.id = parcel.readInt()
        this.name = parcel.readString()
        this.key = parcel.readString()
        this.callback = parcel.readString()
        this.isPinned = parcel.readBoolean()
        // The TabCategoryItem class loader lets the list's elements be rebuilt.
        this.tabs = parcel.readArrayList(TabCategoryItem::class.java.classLoader) as ArrayList<TabCategoryItem>?
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null id is written as -1, so it comes back as -1 rather than null.
        parcel.writeInt(id ?: -1)
        parcel.writeString(name)
        parcel.writeString(key)
        parcel.writeString(callback)
        parcel.writeNullableBoolean(isPinned)
        parcel.writeList(tabs)
    }
}
