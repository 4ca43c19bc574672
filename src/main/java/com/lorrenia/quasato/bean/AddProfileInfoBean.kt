/*
 * Carries one profile entry: index, name, position, and start and end dates, all as strings. It is
 * read from JSON by Gson and passed between components as a Parcelable. The fields are JvmField,
 * so Java code reads them directly. Parcel reads follow the same order as writeToParcel.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class AddProfileInfoBean() : Parcelable {
    /*
    index: 索引
    name: 学校/公司名称
    position: 专业
    date_start: 开始时间
    date_end: 结束时间
     */
    @JvmField
    @SerializedName("index")
    var index: String? = ""

    @JvmField
    @SerializedName("name")
    var name: String? = ""

    @JvmField
    @SerializedName("position")
    var position: String? = ""

    @JvmField
    @SerializedName("date_start")
    var date_start: String? = ""

    @JvmField
    @SerializedName("date_end")
    var date_end: String? = ""

    constructor(parcel: Parcel) : this() {
        index = parcel.readString()
        name = parcel.readString()
        position = parcel.readString()
        date_start = parcel.readString()
        date_end = parcel.readString()
    }

    /**
     * Copies each field from another entry. The fields are immutable strings, so reassigning a
     * field on the copy leaves the source unchanged.
     */
    constructor(addProfileInfoBean: AddProfileInfoBean) : this() {
        index = addProfileInfoBean.index
        name = addProfileInfoBean.name
        position = addProfileInfoBean.position
        date_start = addProfileInfoBean.date_start
        date_end = addProfileInfoBean.date_end
    }

    /**
     * Keep this order in step with the parcel constructor, which reads the five strings back by
     * position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(index)
        parcel.writeString(name)
        parcel.writeString(position)
        parcel.writeString(date_start)
        parcel.writeString(date_end)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddProfileInfoBean> {
        override fun createFromParcel(parcel: Parcel): AddProfileInfoBean {
            return AddProfileInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<AddProfileInfoBean?> {
            return arrayOfNulls(size)
        }
    }


}
