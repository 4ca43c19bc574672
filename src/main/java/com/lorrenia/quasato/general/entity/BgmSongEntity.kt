/*
 * Parcelable wrapper around a list of BgmSongBean. Only the list goes through the parcel, so
 * songName on a restored instance is null.
 */
package com.lorrenia.quasato.general.entity

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.BgmSongBean

class BgmSongEntity() : BaseListEntity<BgmSongBean>() {

    fun setSongName(songName: String?) {
        this.songName = songName
    }

    private var songName: String? = null
    /**
     * Reads back exactly what writeToParcel writes, a single typed list, so the two methods must
     * change together.
     */
    constructor(source: Parcel) : this() {
        list = source.createTypedArrayList(BgmSongBean.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(list)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BgmSongEntity?> = object : Parcelable.Creator<BgmSongEntity?> {


            // Delegates to the Parcel constructor, which fills only the list.
            override fun createFromParcel(source: Parcel): BgmSongEntity {
                return BgmSongEntity(source)
            }

            override fun newArray(size: Int): Array<BgmSongEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
