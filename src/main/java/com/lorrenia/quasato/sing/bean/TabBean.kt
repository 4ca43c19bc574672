/*
 * Holds one tab entry that Gson fills from the JSON keys name, url, celltype, is_active and key,
 * and that passes between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the five fields in the same order (name, url, celltype, active, key),
 * or values land in the wrong fields. CREATOR sends unparcelling to that constructor. equals and
 * hashCode compare all five fields, so two tabs with equal values act as one key in sets and maps.
 */
package com.lorrenia.quasato.sing.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.extensions.readBoolean
import com.lorrenia.framework.utils.extensions.writeBoolean

data class TabBean(

        @JvmField
        @SerializedName("name")
        var name: String? = null,

        @JvmField
        @SerializedName("url")
        var url: String? = null,

        @JvmField
        @SerializedName("celltype")
        var celltype: Int = 0,

        @JvmField
        @SerializedName("is_active")
        var active: Boolean = false,

        @JvmField
        @SerializedName("key")
        var key: String? = null) : Parcelable {

    /**
     * Reads in the exact order writeToParcel writes. The framework readBoolean extension pairs
     * with the writeBoolean used there.
     */
    constructor(src: Parcel) : this(
        name = src.readString(),
        url = src.readString(),
        celltype = src.readInt(),
        active = src.readBoolean(),
        key = src.readString()
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TabBean

        if (name != other.name) return false
        if (url != other.url) return false
        if (celltype != other.celltype) return false
        if (active != other.active) return false
        if (key != other.key) return false

        return true
    }

    /**
     * Folds each field in with factor 31, and a null string adds 0. active adds Boolean.hashCode,
     * which is 1231 for true and 1237 for false on the JVM.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + celltype
        result = 31 * result + active.hashCode()
        result = 31 * result + (key?.hashCode() ?: 0)
        return result
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(name)
            writeString(url)
            writeInt(celltype)
            writeBoolean(active)
            writeString(key)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TabBean> = object : Parcelable.Creator<TabBean> {
            override fun createFromParcel(source: Parcel): TabBean {
                return TabBean(source)
            }

            override fun newArray(size: Int): Array<TabBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
