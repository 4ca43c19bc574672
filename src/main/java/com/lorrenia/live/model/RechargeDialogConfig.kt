package com.lorrenia.live.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Holds a recharge dialog's style, title image, title, description, button text, list of recharge
 * items and deeplink, which Gson fills from snake_case keys. The companion holds constants for
 * style, maximum show times and scene. The scene values are 0 and distinct powers of two, so
 * several can be OR-ed into one Int without clashing. Creator and writeToParcel hand-code the
 * parcel layout: first a presence marker, then the fields in order, with the list written as a
 * count, or -1 for null, followed by each item's three fields. Any change to the field order on
 * one side must be matched on the other.
 */
class RechargeDialogConfig : Parcelable {
    // 弹窗样式
    @JvmField
    @SerializedName("dialog_style")
    var dialogStyle: Int = 0
    // 标题图
    @JvmField
    @SerializedName("title_icon")
    var titleIcon: String? = null
    // 标题
    @JvmField
    @SerializedName("title") var title: String? = null
    // 描述
    @JvmField
    @SerializedName("desc") var desc: String? = null
    // 按钮的文字
    @JvmField
    @SerializedName("button_text") var buttonText: String? = null
    // 充值列表
    @JvmField
    @SerializedName("list") var list: List<RechargeListItem>? = null
    // 跳转链接
    @JvmField
    @SerializedName("deeplink") var deeplink: String? = null

    companion object {
        /** 首充样式 */
        const val DIALOG_STYLE_FIRST_RECHARGE = 1

        /** 在线样式 */
        const val DIALOG_STYLE_ONLINE = 2

        /** 只弹一次 */
        const val MAX_SHOW_TIMES_ONLINE = 1

        /** 最多弹整型数字*/
        const val MAX_SHOW_TIMES_FIRST_RECHARGE = Int.MAX_VALUE

        /** 无场景*/
        const val SCENE_NONE = 0

        /** 直播间*/
        const val SCENE_LIVE = 1

        /** 派对 */
        const val SCENE_PARTY = 2

        /** 多人语音房 */
        const val SCENE_MULTI_VOICE = 4

        /** 私信礼物面板 */
        const val SCENE_GIFT = 8

        /** 个人主页作品礼物 | 详情页 | 等 */
        const val SCENE_MEDIA = 16

        /**
         * The creator's type allows null because createFromParcel returns null when it reads a
         * zero marker.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RechargeDialogConfig?> = Creator()
    }

    class Creator : Parcelable.Creator<RechargeDialogConfig?> {
        override fun createFromParcel(parcel: Parcel): RechargeDialogConfig? {
            // A nonzero marker is followed by the fields in write order. A zero marker
            // gives null.
            if (parcel.readInt() == 0) return null
            return RechargeDialogConfig().apply {
                dialogStyle = parcel.readInt()
                titleIcon = parcel.readString()
                title = parcel.readString()
                desc = parcel.readString()
                buttonText = parcel.readString()
                // For example, a count of 2 reads two items of num, icon and textIcon. A count of
                // -1 restores a null list, and 0 gives an empty list, which stays distinct from
                // null.
                val size = parcel.readInt()
                list = if (size < 0) null else List(size) {
                    RechargeListItem().apply {
                        num = parcel.readInt()
                        icon = parcel.readString()
                        textIcon = parcel.readString()
                    }
                }
                // deeplink is read last, so it lines up only if exactly size items were read
                // before it.
                deeplink = parcel.readString()
            }
        }

        override fun newArray(size: Int): Array<RechargeDialogConfig?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A presence marker is written, followed by every field, so a restored config keeps its
     * values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        parcel.writeInt(dialogStyle)
        parcel.writeString(titleIcon)
        parcel.writeString(title)
        parcel.writeString(desc)
        parcel.writeString(buttonText)
        // The list is copied to a local because a mutable property cannot be smart-cast after the
        // null check.
        val items = list
        if (items == null) {
            parcel.writeInt(-1)
        } else {
            parcel.writeInt(items.size)
            for (item in items) {
                parcel.writeInt(item.num)
                parcel.writeString(item.icon)
                parcel.writeString(item.textIcon)
            }
        }
        parcel.writeString(deeplink)
    }

    /**
     * This class is not Parcelable itself; the outer class writes and reads its three fields
     * inline.
     */
    class RechargeListItem {
        // 充值金额
        @JvmField
        @SerializedName("num") var num: Int = 0
        // 图标
        @JvmField
        @SerializedName("icon") var icon: String? = null
        // 文字图
        @JvmField
        @SerializedName("text_icon") var textIcon: String? = null
    }
}
