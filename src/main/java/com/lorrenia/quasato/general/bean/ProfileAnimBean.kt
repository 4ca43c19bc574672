/*
 * Holds the profile page's VIP entrance-effect settings as filled by Gson and passes them between
 * Android components as a Parcelable. Every field is nullable, so each value in the parcel is
 * preceded by a presence flag, and the reader and writer must visit the fields in the same order.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 个人主页vip特效按钮
 *
 * @property visitAnimId 入场特效id
 * @property isCanSet    是否可以设置入场特效
 * @property isSelfShow  是否在自己的主页显示入场特效按钮
 * @property isOtherShow 是否在别人的主页显示入场特效按钮
 */
class ProfileAnimBean(
    @JvmField
    @SerializedName("anim_id")
    var visitAnimId: Int? = null,

    @JvmField
    @SerializedName("is_can_set")
    var isCanSet: Boolean? = null,

    @JvmField
    @SerializedName("is_self_show_vip_anim")
    var isSelfShow: Boolean? = null,

    @JvmField
    @SerializedName("is_other_show_vip_anim")
    var isOtherShow: Boolean? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileAnimBean> = object : Parcelable.Creator<ProfileAnimBean> {
            // Arguments are evaluated left to right, so each pair of reads takes one flag and,
            // only when that flag is non-zero, the value after it; a zero flag yields null without
            // reading a value.
            override fun createFromParcel(source: Parcel): ProfileAnimBean = ProfileAnimBean(
                if (source.readInt() != 0) source.readInt() else null,
                if (source.readInt() != 0) source.readInt() != 0 else null,
                if (source.readInt() != 0) source.readInt() != 0 else null,
                if (source.readInt() != 0) source.readInt() != 0 else null
            )

            override fun newArray(size: Int): Array<ProfileAnimBean?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes a flag and then the value for each field, with booleans stored as 1 or 0; for
        // example, visitAnimId 5 and isCanSet null produce the ints 1, 5, 0.
        dest.writeInt(if (this.visitAnimId != null) 1 else 0)
        this.visitAnimId?.let{dest.writeInt(it)}
        dest.writeInt(if (this.isCanSet != null) 1 else 0)
        this.isCanSet?.let{dest.writeInt( if (it) 1 else 0)}
        dest.writeInt(if (this.isSelfShow != null) 1 else 0)
        this.isSelfShow?.let{dest.writeInt( if (it) 1 else 0)}
        dest.writeInt(if (this.isOtherShow != null) 1 else 0)
        this.isOtherShow?.let{dest.writeInt(if (it) 1 else 0)}
    }
}
