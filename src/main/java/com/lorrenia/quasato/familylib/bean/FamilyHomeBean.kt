/*
 * Holds the family home screen payload that Gson fills from JSON by the SerializedName keys, and
 * flattens it into an Android Parcel and back. writeToParcel and CREATOR.createFromParcel must
 * walk the fields in the same order. Each nullable field is preceded by a 1/0 presence int and
 * each list by its size, so adding, removing or reordering a field means changing both sides
 * together. DeductBean, FamilyGuide, FamilyTab, FamilyRoomBean and FamilyHomeButton are written
 * inline through their own writeToParcel and read back through their CREATOR. family and the user
 * lists go through writeParcelable instead.
 */
package com.lorrenia.quasato.familylib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.user.model.UserModel

data class FamilyHomeBean(
        @SerializedName("family") val family: FamilyInfoBean?,
        @SerializedName("family_flow_income") val deduct: DeductBean?,
        @SerializedName("top_gifter") val gifters: List<UserModel>?,
        @SerializedName("top_star") val starers: List<UserModel>?,
        @SerializedName("top_contributor") val costers: List<UserModel>?,
        @SerializedName("family_rooms") val rooms: List<FamilyRoomBean>?,
        @SerializedName("buttons") var buttons: List<FamilyHomeButton>?,
        @SerializedName("show_feed_button") val showButton: Boolean?,
        @SerializedName("guide") val guide: FamilyGuide?,
        @SerializedName("tab_list") val tabList: List<FamilyTab>?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * family needs no presence int because writeParcelable records a null itself; every later
     * field uses the flag scheme that createFromParcel reads back in the same sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(this.family, flags)
        if (this.deduct != null) {
            parcel.writeInt(1)
            this.deduct.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Lists are written as flag, count, then items: two gifters become 1, 2, user, user, an
        // empty list becomes 1, 0 and null becomes a lone 0.
        if (this.gifters != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.gifters.size)
            for (item in this.gifters) {
                parcel.writeParcelable(item, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        if (this.starers != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.starers.size)
            for (item in this.starers) {
                parcel.writeParcelable(item, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        if (this.costers != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.costers.size)
            for (item in this.costers) {
                parcel.writeParcelable(item, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        // Rooms, buttons and tabs are written without a class name, so the reader must call the
        // matching CREATOR directly rather than readParcelable.
        if (this.rooms != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.rooms.size)
            for (item in this.rooms) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // buttons is a var, so it is copied to a local; this lets the null check smart-cast and
        // makes the size and the items come from the same list.
        val buttons = this.buttons
        if (buttons != null) {
            parcel.writeInt(1)
            parcel.writeInt(buttons.size)
            for (btn in buttons) {
                btn.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // A Boolean takes two ints: true is 1, 1, false is 1, 0 and null is a single 0.
        if (this.showButton != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (this.showButton) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (this.guide != null) {
            parcel.writeInt(1)
            this.guide.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (this.tabList != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.tabList.size)
            for (tab in this.tabList) {
                tab.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Income figures nested in the home payload; it writes no presence flag of its own, because
     * the outer bean writes one before calling writeToParcel.
     */
    class DeductBean(
            @SerializedName("family_flow") val profit: Long,
            @SerializedName("income") val income: Long,
            @SerializedName("family_deduct_link") val deductLink: String?) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(this.profit)
            parcel.writeLong(this.income)
            parcel.writeString(deductLink)
        }

        companion object CREATOR : Parcelable.Creator<DeductBean> {
            override fun createFromParcel(parcel: Parcel): DeductBean? {
                // Kotlin evaluates arguments left to right, so the two readLong calls fill profit
                // then income, matching writeToParcel.
                return DeductBean(parcel.readLong(), parcel.readLong(), parcel.readString())
            }

            override fun newArray(size: Int): Array<DeductBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    class FamilyGuide(
            @SerializedName("text") val text: String,
            @SerializedName("button") val button: String,
            @SerializedName("deeplink") val deeplink: String?,
            @SerializedName("t") val type: String?
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(this.text)
            parcel.writeString(this.button)
            parcel.writeString(this.deeplink)
            parcel.writeString(this.type)
        }

        companion object CREATOR : Parcelable.Creator<FamilyGuide> {
            override fun createFromParcel(parcel: Parcel): FamilyGuide? {
                // The four strings are read in the order text, button, deeplink, type, which is
                // the order writeToParcel wrote them.
                return FamilyGuide(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<FamilyGuide?> {
                return arrayOfNulls(size)
            }
        }
    }

    class FamilyTab(
            @SerializedName("name") val name: String,
            @SerializedName("key") val key: String
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(this.name)
            parcel.writeString(this.key)
        }

        companion object CREATOR : Parcelable.Creator<FamilyTab> {
            override fun createFromParcel(parcel: Parcel): FamilyTab {
                // name is read before key, matching the write order.
                return FamilyTab(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<FamilyTab?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<FamilyHomeBean> {
        override fun createFromParcel(parcel: Parcel): FamilyHomeBean? {
            // Named arguments are evaluated in the order they appear here, which keeps the reads
            // in step with writeToParcel; moving one line shifts every later read. (1..n).map
            // reads n items, and for n = 0 the range is empty, so the result is an empty list
            // rather than null.
            return FamilyHomeBean(
                    family = parcel.readParcelable(FamilyHomeBean::class.java.classLoader),
                    deduct = if (parcel.readInt() != 0) DeductBean.CREATOR.createFromParcel(parcel) else null,
                    gifters = if (parcel.readInt() != 0) (1..parcel.readInt()).map { parcel.readParcelable<UserModel>(FamilyHomeBean::class.java.classLoader) } else null,
                    starers = if (parcel.readInt() != 0) (1..parcel.readInt()).map { parcel.readParcelable<UserModel>(FamilyHomeBean::class.java.classLoader) } else null,
                    costers = if (parcel.readInt() != 0) (1..parcel.readInt()).map { parcel.readParcelable<UserModel>(FamilyHomeBean::class.java.classLoader) } else null,
                    rooms = if (parcel.readInt() != 0) (1..parcel.readInt()).map { FamilyRoomBean.CREATOR.createFromParcel(parcel) } else null,
                    buttons = if (parcel.readInt() != 0) (1..parcel.readInt()).map { FamilyHomeButton.CREATOR.createFromParcel(parcel) } else null,
                    showButton = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    guide = if (parcel.readInt() != 0) FamilyGuide.CREATOR.createFromParcel(parcel) else null,
                    tabList = if (parcel.readInt() != 0) (1..parcel.readInt()).map { FamilyTab.CREATOR.createFromParcel(parcel) } else null
            )
        }

        override fun newArray(size: Int): Array<FamilyHomeBean?> {
            return arrayOfNulls(size)
        }
    }
}
