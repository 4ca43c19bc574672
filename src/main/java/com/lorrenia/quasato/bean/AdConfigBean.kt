/*
 * Describes one ad placement: its candidate ad units, its place, start and skip values, and
 * client-side selection state. Ad units can be chosen three ways: a sticky random unit ID through
 * getAdUnitId, a sequential walk with getNextAdUnitItem and addIndex, or a draw without repeats
 * through getRandomAdUnit. The sequential walk and the random draw share adItemIndex, and
 * resetAdUnitRandomList clears both.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList
import java.util.Random

class AdConfigBean() : Parcelable {
    @SerializedName("items")
    var items: List<AdItemBean>? = null
    @SerializedName("place")
    var place: String? = null
    @SerializedName("start")
    var start: Int = 0
    @SerializedName("skip")
    var skip: Int = 0
    /**
     * customData, userId and the selection fields below are left out of the parcel, so on the
     * receiving side they hold their defaults.
     */
    var customData: String? = null
    var userId: String? = null
    private var lastAdUnitId: String? = null
    @Expose(serialize = false, deserialize = false)
    private var adItemIndex: Int = 0
    @Expose(serialize = false, deserialize = false)
    private var randomTempList: ArrayList<AdItemBean>? = null

    constructor(parcel: Parcel) : this() {
        items = parcel.createTypedArrayList(AdItemBean.CREATOR)
        place = parcel.readString()
        start = parcel.readInt()
        skip = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(items)
        parcel.writeString(place)
        parcel.writeInt(start)
        parcel.writeInt(skip)
    }

    /**
     * Reuses the last picked ID while it is non-empty, so repeated calls return the same unit
     * until randomAdUnitId picks again.
     */
    fun getAdUnitId(): String? {
        var adUnitId = lastAdUnitId
        if (adUnitId.isNullOrEmpty()) {
            adUnitId = randomAdUnitId()
        }

        return adUnitId
    }

    fun randomAdUnitId(): String? {
        // With null items, lastAdUnitId is left as it was and returned. An empty list sets it to
        // null.
        items?.let { adUnitList ->
            lastAdUnitId = if (adUnitList.size > 1) {
                adUnitList.random().id
            } else {
                adUnitList.firstOrNull()?.id
            }
        }

        return lastAdUnitId
    }

    fun getAdUnitIds(): List<AdItemBean>? {
        return items
    }

    fun resetAdUnitIndex() {
        adItemIndex = 0
    }

    fun resetAdUnitRandomList() {
        randomTempList = null
        resetAdUnitIndex()
    }

    fun addIndex() {
        adItemIndex++
    }

    fun getNextAdUnitItem(): AdItemBean? {
        items?.let { adUnitList ->
            return if (adUnitList.size > adItemIndex) {
                adUnitList[adItemIndex].apply {
                    showIndex = adItemIndex + 1
                }
            } else {
                null
            }
        }

        return null
    }

    fun getRandomAdUnit(): AdItemBean? {
        if (randomTempList == null) {
            // Removals consume this copy, while items itself stays intact.
            randomTempList = items?.let { ArrayList(it) }
        }
        randomTempList?.let { itemList ->
            return when {
                itemList.isEmpty() -> null
                else -> {
                    // The index grows before the draw. With three items the draws get showIndex 1,
                    // 2 and 3, and a fourth call returns null without counting.
                    addIndex()
                    when {
                        itemList.size > 1 -> itemList.removeAt(Random().nextInt(itemList.size))
                            .apply { showIndex = adItemIndex }
                        else -> itemList.removeAt(0).apply { showIndex = adItemIndex }
                    }
                }
            }
        }
        return null
    }

    fun randomListIsEmpty(): Boolean {
        // Returns false before the first draw, because the working copy does not exist yet.
        return randomTempList?.isEmpty() ?: false
    }

    fun getAdType(): String? {
        return items?.firstOrNull()?.type
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdConfigBean> {
        override fun createFromParcel(parcel: Parcel): AdConfigBean {
            return AdConfigBean(parcel)
        }

        override fun newArray(size: Int): Array<AdConfigBean?> {
            return arrayOfNulls(size)
        }
    }
}
