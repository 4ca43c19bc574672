/*
 * Parcelable Gson model holding member counts, a name, a sign, a cover URL, photos, an r_reason,
 * an online count and a link. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so any field added, removed or moved must change on both sides at the
 * same time.
 */
package com.lorrenia.quasato.sing.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class FLPInfo() : Parcelable {

    var type: String? = null
    var isShow = false

    @SerializedName("max_member_num")
    var maxMemberNum: Int? = null

    @SerializedName("member_num")
    var memberNum: Int? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("sign")
    var signCard: String? = null

    @SerializedName("cover_url")
    var coverUrl: String? = null

    @SerializedName("photos")
    var photos: List<String>? = null

    @SerializedName("r_reason")
    var rReason: String? = null

    @SerializedName("online_num")
    var onlineNum: Int? = null

    @SerializedName("link")
    var action: String? = null

    constructor(parcel: Parcel) : this() {
        // Nullable Ints go through writeValue and readValue so that null survives the round trip.
        // The as? cast turns anything that is not an Int into null.
        maxMemberNum = parcel.readValue(Int::class.java.classLoader) as? Int
        memberNum = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        signCard = parcel.readString()
        coverUrl = parcel.readString()
        // Returns null when writeStringList was given a null list.
        photos = parcel.createStringArrayList()
        rReason = parcel.readString()
        onlineNum = parcel.readValue(Int::class.java.classLoader) as? Int
        action = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(maxMemberNum)
        parcel.writeValue(memberNum)
        parcel.writeString(name)
        parcel.writeString(signCard)
        parcel.writeString(coverUrl)
        parcel.writeStringList(photos)
        parcel.writeString(rReason)
        parcel.writeValue(onlineNum)
        parcel.writeString(action)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin expose it as the static CREATOR field that Parcel
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<FLPInfo> {
        override fun createFromParcel(parcel: Parcel): FLPInfo {
            return FLPInfo(parcel)
        }

        override fun newArray(size: Int): Array<FLPInfo?> {
            return arrayOfNulls(size)
        }
    }
}
