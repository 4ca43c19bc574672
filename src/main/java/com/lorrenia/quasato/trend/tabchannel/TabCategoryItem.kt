/*
 * A concrete tab that can travel through a Parcel and be turned into a TabBean.
 */
package com.lorrenia.quasato.trend.tabchannel

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.framework.utils.extensions.readBoolean
import com.lorrenia.framework.utils.extensions.writeBoolean
import com.lorrenia.quasato.sing.bean.TabBean

class TabCategoryItem() : TabItemBase() {

    /**
     * Reads in the exact order writeToParcel writes: id, name, callback, key, isPinned, then tabs.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        callback = parcel.readString()
        key = parcel.readString()
        isPinned = parcel.readBoolean()
        tabs = parcel.readArrayList(javaClass.classLoader) as? ArrayList<TabCategoryItem>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null id is written as -1, so it comes back as -1 rather than null.
        parcel.writeInt(id ?: -1)
        parcel.writeString(name)
        parcel.writeString(callback)
        parcel.writeString(key)
        parcel.writeBoolean(isPinned)
        parcel.writeList(tabs)
    }

    /**
     * 转换为boardBean
     */
    fun toTabBean(): TabBean {
        // Only key, name and callback carry over, with callback becoming url; id, isPinned and the
        // nested tabs are dropped.
        val boardBean = TabBean()
        boardBean.key = this.key
        boardBean.name = this.name
        boardBean.url = this.callback
        return boardBean
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's
     * Parcelable lookup needs.
     */
    companion object CREATOR : Parcelable.Creator<TabCategoryItem> {
        override fun createFromParcel(parcel: Parcel): TabCategoryItem {
            return TabCategoryItem(parcel)
        }

        override fun newArray(size: Int): Array<TabCategoryItem?> {
            return arrayOfNulls(size)
        }
    }
}
