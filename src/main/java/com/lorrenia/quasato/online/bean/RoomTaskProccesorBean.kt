package com.lorrenia.quasato.online.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A room task's progress from the gateway's "room_task_level_progress" message: current out of
 * total. RoomTaskBean extends it with the task's level and art.
 */
open class RoomTaskProccesorBean : Parcelable, Cloneable {
    @JvmField
    @SerializedName("total")
    var total: Int = 0

    @JvmField
    @SerializedName("current")
    var current: Int = 0

    constructor()

    constructor(parcel: Parcel) {
        total = parcel.readInt()
        current = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(total)
        parcel.writeInt(current)
    }

    override fun describeContents(): Int = 0

    public override fun clone(): Any = super.clone()
}
