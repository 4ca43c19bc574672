/*
 * Records a mention type and a list of ids, parceled as type, then count, then each id as a long.
 */
package com.lorrenia.imsdk.entity

import android.os.Parcel
import android.os.Parcelable

data class MentionEntity(
        val type: Int,
        val ids: List<Long>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        // The size goes first so the reader knows how many longs follow; for example, ids [7, 9]
        // are written as 2, 7, 9.
        parcel.writeInt(ids.size)
        ids.forEach { parcel.writeLong(it) }
    }

    companion object MentionEntityCompanion {
        @JvmField
        val CREATOR: Parcelable.Creator<MentionEntity> = MentionEntityCreator()
    }

    class MentionEntityCreator : Parcelable.Creator<MentionEntity> {
        override fun createFromParcel(parcel: Parcel): MentionEntity {
            val type = parcel.readInt()
            val count = parcel.readInt()
            val ids = ArrayList<Long>(count).apply {
                var index = count
                // The post-decrement runs the body exactly count times; for count 2 the loop
                // checks 2, then 1, then stops at 0.
                while (index-- != 0) {
                    add(parcel.readLong())
                }
            }
            return MentionEntity(type, ids)
        }

        override fun newArray(size: Int): Array<MentionEntity?> {
            return arrayOfNulls(size)
        }
    }


}
