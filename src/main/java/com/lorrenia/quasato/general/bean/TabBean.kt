/*
 * Describes one tab: Gson fills it from JSON, and Parcelable carries it between components. The
 * Parcel constructor reads the fields in the same order writeToParcel writes them. celltype and
 * key travel as Java-serialized objects, and default travels through the aliased boolean helpers.
 * equals and hashCode cover name, url, celltype, source and key but not default, so two tabs that
 * differ only in default are equal and hash alike.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
// Aliased so the calls cannot resolve to Parcel's own readBoolean/writeBoolean members.
import com.lorrenia.framework.utils.extensions.readBoolean as readBooleanCompat
import com.lorrenia.framework.utils.extensions.writeBoolean as writeBooleanCompat

class TabBean() : Parcelable {

    @SerializedName("name")
    var name: String? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("celltype")
    var celltype: CellType? = null

    @SerializedName("source")
    var source: String? = null

    @SerializedName("key")
    var key: TabType? = null

    /**
     * Stays false when the JSON omits the key, because the field keeps its initializer.
     */
    @SerializedName("default")
    var default = false

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        url = parcel.readString()
        // readSerializable returns a Serializable. The as? cast turns a null or a value of another
        // type into null instead of throwing.
        celltype = parcel.readSerializable() as? CellType
        source = parcel.readString()
        key = parcel.readSerializable() as? TabType
        default = parcel.readBooleanCompat()
    }

    override fun toString(): String {
        return "TabBean(name=$name, url=$url, celltype=$celltype, source=$source, key=$key " + " default=$default)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(url)
        parcel.writeSerializable(celltype)
        parcel.writeString(source)
        parcel.writeSerializable(key)
        parcel.writeBooleanCompat(default)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * default is left out here and in hashCode alike, which keeps the two consistent for use in
     * sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TabBean) return false

        if (name != other.name) return false
        if (url != other.url) return false
        if (celltype != other.celltype) return false
        if (source != other.source) return false
        if (key != other.key) return false

        return true
    }

    /**
     * Uses the usual 31-multiplier hash over the same five fields as equals, with a null field
     * counting as 0. For example, a tab with only name set hashes to name.hashCode() times 31 to
     * the fourth power, in Int arithmetic.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (celltype?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (key?.hashCode() ?: 0)
        return result
    }

    companion object CREATOR : Parcelable.Creator<TabBean> {
        override fun createFromParcel(parcel: Parcel): TabBean {
            return TabBean(parcel)
        }

        override fun newArray(size: Int): Array<TabBean?> {
            return arrayOfNulls(size)
        }
    }

}
