/*
 * Carries three optional strings attached to log records. They travel as JSON fields under their
 * Gson names, through Parcels, or as entries that putInto copies into a map under the same keys.
 * Writing and reading a Parcel must keep the order rInfo, dataSource, index, because the Parcel
 * constructor reads the values back by position.
 */
package com.lorrenia.framework.log

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class LogBypassBean(
        @SerializedName("r_info")
        private val rInfo: String?,
        @SerializedName("data_source")
        private val dataSource: String? = null,
        @SerializedName("data_source_index")
        private val index: String? = null,
) : Parcelable {

    constructor(rInfo: String?, dataSource: String?) : this(rInfo, dataSource, null)

    /**
     * Reads in the same order that writeToParcel writes, so any change to one must be matched in
     * the other.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rInfo)
        parcel.writeString(dataSource)
        parcel.writeString(index)
    }

    override fun describeContents(): Int = 0

    /**
     * Overwrites any existing values for the three keys, null values included, and returns the
     * same map so calls can be chained.
     */
    fun putInto(map: MutableMap<String, Any?>): MutableMap<String, Any?> = map.apply {
        put("r_info", rInfo)
        put("data_source", dataSource)
        put("data_source_index", index)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LogBypassBean) return false

        if (rInfo != other.rInfo) return false
        if (dataSource != other.dataSource) return false
        if (index != other.index) return false

        return true
    }

    /**
     * A null field counts as 0, so a bean whose fields are all null hashes to 0. All three fields
     * go into the hash, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        var result = rInfo?.hashCode() ?: 0
        result = 31 * result + (dataSource?.hashCode() ?: 0)
        result = 31 * result + (index?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
            "LogBypassBean(rInfo=$rInfo, dataSource=$dataSource, index=$index)"

    companion object CREATOR : Parcelable.Creator<LogBypassBean> {
        override fun createFromParcel(parcel: Parcel): LogBypassBean = LogBypassBean(parcel)

        override fun newArray(size: Int): Array<LogBypassBean?> = arrayOfNulls(size)
    }
}
