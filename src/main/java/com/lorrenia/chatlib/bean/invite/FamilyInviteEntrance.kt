/*
 * Represents a family-invite entry in the inbox with its last text, its time in seconds, its
 * unread count and a days string. It can be parcelled and sorted among other InboxModel entries.
 * It is never pinned.
 */
package com.lorrenia.chatlib.bean.invite

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.chatlib.bean.InboxModel

data class FamilyInviteEntrance(
        @JvmField
        var last: String?,
        @JvmField
        var lastTime: Long? = 0L,
        @JvmField
        var unread: Int?,
        @JvmField
        var familyInviteListDays: String?
) : InboxModel(), Parcelable {
    /**
     * Nulls are written as 0, so lastTime and unread come back as 0, not null.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readLong(),
            source.readInt(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(last)
        // A null lastTime becomes 0 here, and a null unread does the same on the next line.
        writeLong(lastTime ?: 0L)
        writeInt(unread ?: 0)
        writeString(familyInviteListDays)
    }

    override fun describeContents() = 0

    // lastTime is in seconds; converted to milliseconds
    override val messageLastTime: Long
        get() = lastTime?.times(1000) ?: 0L

    /**
     * Pinned entries sort first, then newer before older. For example, this entry is never pinned,
     * so it sorts after a pinned other (1). Against an unpinned other with 1000 ms it returns -1
     * when this entry has 2000 ms. A null other time gives 0.
     */
    override fun compareTo(other: InboxModel): Int {
        val thisTime = messageLastTime
        val otherTime = other.messageLastTime
        val thisTop = messageTop
        val otherTop = other.messageTop
        return if (otherTime == null) {
            0
        } else {
            if (thisTop == otherTop) {
                compareTime(thisTime, otherTime)
            } else {
                if (thisTop) -1 else 1
            }
        }
    }

    /**
     * Sorts in descending order: a larger thisTime yields -1, so the newer entry comes first.
     */
    private fun compareTime(thisTime: Long, otherTime: Long): Int {
        return if (otherTime < thisTime) {
            -1
        } else if (otherTime == thisTime) {
            0
        } else {
            1
        }
    }

    override val messageTop: Boolean
        get() = false

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FamilyInviteEntrance> = object : Parcelable.Creator<FamilyInviteEntrance> {
            override fun createFromParcel(source: Parcel): FamilyInviteEntrance = FamilyInviteEntrance(source)
            override fun newArray(size: Int): Array<FamilyInviteEntrance?> = arrayOfNulls(size)
        }
    }

}
