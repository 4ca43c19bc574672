/*
 * Carries the KTV guide overlay settings that Gson fills from the keys in each SerializedName, and
 * lets them pass between Android components as a Parcelable. The parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, and Android uses the CREATOR companion to
 * rebuild instances.
 */
package com.lorrenia.quasato.guide.ktv.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class KtvGuideModel() : Parcelable {

    //引导浮层图片url
    @SerializedName("img_url")
    var imgUrl: String? = null

    // 引导文案
    @SerializedName("guide_text")
    var guideTip: String? = null

    // 引导浮层文案
    @SerializedName("text")
    var text: String? = null

    // 引导浮层按钮文案
    @SerializedName("button_text")
    var buttonText: String? = null

    // 浮层按钮点击跳转url
    @SerializedName("action_url")
    var actionUrl: String? = null

    // 浮层支持的场景
    @SerializedName("scene")
    var scene: String? = null

    // true: 强制显示浮层
    @SerializedName("is_force_show")
    var isForceShow: Boolean = false

    // 好友列表
    @SerializedName("friend_list")
    var friendList: ArrayList<FriendInfo>? = null

    // 浮层展示的冷却时间
    @JvmField
    @SerializedName("cooldown")
    var cooldown: Int = 0

    /**
     * Adding or reordering a field needs the same change here and in writeToParcel, or later
     * values are read from the wrong positions.
     */
    constructor(parcel: Parcel) : this() {
        imgUrl = parcel.readString()
        guideTip = parcel.readString()
        text = parcel.readString()
        buttonText = parcel.readString()
        actionUrl = parcel.readString()
        scene = parcel.readString()
        // Stored as a byte: true is written as 1 and read back as true because it is not 0.
        isForceShow = parcel.readByte() != 0.toByte()
        // A null list written by writeList comes back null, and the safe cast also yields null for
        // a non-ArrayList result.
        friendList = parcel.readArrayList(FriendInfo::class.java.classLoader) as? ArrayList<FriendInfo>
        cooldown = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imgUrl)
        parcel.writeString(guideTip)
        parcel.writeString(text)
        parcel.writeString(buttonText)
        parcel.writeString(actionUrl)
        parcel.writeString(scene)
        parcel.writeByte(if (isForceShow) 1 else 0)
        parcel.writeList(friendList)
        parcel.writeInt(cooldown)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<KtvGuideModel> {
        override fun createFromParcel(parcel: Parcel): KtvGuideModel {
            return KtvGuideModel(parcel)
        }

        override fun newArray(size: Int): Array<KtvGuideModel?> {
            return arrayOfNulls(size)
        }
    }


}
