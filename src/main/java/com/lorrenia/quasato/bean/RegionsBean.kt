/*
 * Groups region choices for Gson parsing and Parcel transport: hot and province lists of
 * CountryBean, a location, a default string and a selected entry. Both Parcel methods use the
 * order location, default, hotList, provinceList, selectedBean, which differs from the declaration
 * order, and they must stay in step.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.discover.bean.CountryBean

import java.util.ArrayList

class RegionsBean() : Parcelable {
    @JvmField
    @SerializedName("hot_list")
    var hotList: List<CountryBean>? = ArrayList()
    @JvmField
    @SerializedName("province_list")
    var provinceList: List<CountryBean>? = ArrayList()
    @JvmField
    @SerializedName("location")
    var location: CountryBean? = null
    @JvmField
    @SerializedName("default")
    var default: String? = null
    /**
     * Has no SerializedName, so Gson maps it under its own field name, selectedBean.
     */
    @JvmField
    var selectedBean: CountryBean? = null

    constructor(parcel: Parcel) : this() {
        location = parcel.readParcelable(CountryBean::class.java.classLoader)
        default = parcel.readString()
        // readTypedList adds items into the ArrayList instances created by the field initializers,
        // so these lists must be non-null and mutable when the constructor runs.
        parcel.readTypedList(hotList, CountryBean.CREATOR)
        parcel.readTypedList(provinceList, CountryBean.CREATOR)
        selectedBean = parcel.readParcelable(CountryBean::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(location, flags)
        parcel.writeString(default)
        parcel.writeTypedList(hotList)
        parcel.writeTypedList(provinceList)
        parcel.writeParcelable(selectedBean, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RegionsBean> {
        override fun createFromParcel(parcel: Parcel): RegionsBean {
            return RegionsBean(parcel)
        }

        override fun newArray(size: Int): Array<RegionsBean?> {
            return arrayOfNulls(size)
        }
    }


}
