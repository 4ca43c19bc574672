/*
 * Carries one group-chat button's data, filled either by Gson from the JSON keys named in
 * @SerializedName or from a Parcel. The property initializers read the Parcel in declaration
 * order, and writeToParcel writes in that same order, so both sequences must change together.
 */
package com.lorrenia.quasato.chatinterfacelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class GroupChatKtvButtonBean(parcel: Parcel) : Parcelable {

        companion object CREATOR : Parcelable.Creator<GroupChatKtvButtonBean> {
                override fun createFromParcel(parcel: Parcel): GroupChatKtvButtonBean {
                        return GroupChatKtvButtonBean(parcel)
                }

                override fun newArray(size: Int): Array<GroupChatKtvButtonBean?> {
                        return arrayOfNulls(size)
                }
        }

        @JvmField
        @SerializedName("icon")
        var icon: String? = parcel.readString()

        @JvmField
        @SerializedName("text")
        var text: String? = parcel.readString()

        @JvmField
        @SerializedName("imgs")
        var imgs: ArrayList<String>? = parcel.readArrayList(String::class.java.classLoader) as? ArrayList<String>

        /**
         * readValue and writeValue keep a null count distinct from a number such as 0.
         */
        @JvmField
        @SerializedName("online_num")
        var onlineNum: Int? = parcel.readValue(Int::class.java.classLoader) as? Int

        @JvmField
        @SerializedName("type")
        var type: String? = parcel.readString()

        /**
         * Field order here must mirror the initializer order above, or unparcelled fields receive
         * each other's values.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(icon)
                parcel.writeString(text)
                parcel.writeList(imgs)
                parcel.writeValue(onlineNum)
                parcel.writeString(type)
        }

        override fun describeContents(): Int {
                return 0
        }
}
