/*
 * Holds the title, description, button label, target link and background image of a banner that
 * Gson fills from server keys, and lets it move between Android components as a Parcelable. The
 * Parcel constructor must read the five strings in exactly the order writeToParcel writes them,
 * because a parcel carries no field names.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 以唱会友跳转模型
 *
 */
class DuetBannerBean() : Parcelable {

    @SerializedName("desc_1")
    //title 后台字段 不变
    var title: String? = null
    @SerializedName("desc_2")
    //desc 后台字段 不变
    var desc: String? = null
    @SerializedName("btn")
    //按钮 后台字段 不变
    var btn: String? = null
    @SerializedName("url")
    //跳转连接 后台字段 不变
    var url: String? = null
    @SerializedName("back_image")
    //背景图片 后台字段 不变
    var background: String? = null

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        desc = parcel.readString()
        btn = parcel.readString()
        url = parcel.readString()
        background = parcel.readString()
    }

    //判断数据是否为空
    fun isEmpty(): Boolean {
        // True only when all five fields are null or empty; a single filled field, such as just
        // url, makes the banner count as not empty.
        return title.isNullOrEmpty() && desc.isNullOrEmpty() && btn.isNullOrEmpty() &&
                url.isNullOrEmpty() && background.isNullOrEmpty()
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(desc)
        parcel.writeString(btn)
        parcel.writeString(url)
        parcel.writeString(background)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it as the static field it uses to rebuild instances from a
     * parcel.
     */
    companion object CREATOR : Parcelable.Creator<DuetBannerBean> {
        override fun createFromParcel(parcel: Parcel): DuetBannerBean {
            return DuetBannerBean(parcel)
        }

        override fun newArray(size: Int): Array<DuetBannerBean?> {
            return arrayOfNulls(size)
        }
    }


}
