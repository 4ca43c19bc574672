/*
 * Holds the join-family guide content that Gson reads from JSON through the SerializedName keys:
 * title, tips, description, family list, button text, cooldown and show count. It is also passed
 * between Android components as a Parcelable. writeToParcel and Creator.createFromParcel must keep
 * the same field order, because a parcel holds its values by position only.
 */
package com.lorrenia.quasato.guide.family.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean

class JoinFamilyGuideModel() : Parcelable {

    /** 标题 */
    @JvmField
    @SerializedName("title")
    var title: String? = null

    @JvmField
    @SerializedName("join_tips")
    var joinTips: String? = null

    @JvmField
    @SerializedName("desc")
    var desc: String? = null

    @JvmField
    @SerializedName("family_list")
    var familyList: List<FamilyInfoBean>? = null

    @JvmField
    @SerializedName("button")
    var button: String? = null

    @JvmField
    @SerializedName("cooldown")
    var cooldown: Int = 0

    @JvmField
    @SerializedName("show_times")
    var showTimes: Int = 0

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Flags are ignored. The family list is written with writeList, so each FamilyInfoBean must be
     * a type that Parcel can write.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A marker value is written first, followed by the fields above.
        dest.writeInt(1)
        dest.writeString(title)
        dest.writeString(joinTips)
        dest.writeString(desc)
        dest.writeList(familyList)
        dest.writeString(button)
        dest.writeInt(cooldown)
        dest.writeInt(showTimes)
    }

    companion object {
        /**
         * Android finds this static field by name when it rebuilds the model. The cast makes the
         * element type nullable because createFromParcel can return null.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<JoinFamilyGuideModel?> = Creator() as Parcelable.Creator<JoinFamilyGuideModel?>
    }

    class Creator : Parcelable.Creator<JoinFamilyGuideModel> {
        override fun createFromParcel(source: Parcel): JoinFamilyGuideModel? {
            // A zero marker gives null. Any other value gives a new model with its fields read
            // back in the order they were written.
            return if (source.readInt() != 0) {
                JoinFamilyGuideModel().apply {
                    title = source.readString()
                    joinTips = source.readString()
                    desc = source.readString()
                    // The list is read with FamilyInfoBean's class loader so its elements can be
                    // rebuilt. The unchecked cast assumes the list was written by writeToParcel.
                    @Suppress("UNCHECKED_CAST")
                    familyList = source.readArrayList(FamilyInfoBean::class.java.classLoader) as List<FamilyInfoBean>?
                    button = source.readString()
                    cooldown = source.readInt()
                    showTimes = source.readInt()
                }
            } else {
                null
            }
        }

        /**
         * The framework calls this to make typed arrays, and every slot starts as null.
         */
        override fun newArray(size: Int): Array<JoinFamilyGuideModel?> {
            return arrayOfNulls(size)
        }
    }
}
