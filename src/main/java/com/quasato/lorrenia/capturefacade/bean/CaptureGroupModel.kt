/*
 * Carries a group of CaptureAudioModel entries together with an id, a template directory path, a
 * version string and a duration, so the group can be passed through Android Parcels. The Parcel
 * constructor fills id and templateDirPath through the primary constructor, then sets the
 * remaining mutable fields in its body. CREATOR is the hook the framework uses to rebuild
 * instances and arrays.
 */
package com.quasato.lorrenia.capturefacade.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
class CaptureGroupModel(
    var id: Long = 0,
    var templateDirPath: String?
) : Parcelable {
    var duration: Long = 0
    var version: String? = null
    var materialList = ArrayList<CaptureAudioModel>()

    /**
     * The read order must match writeToParcel exactly: id, templateDirPath, version, duration,
     * then materialList.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()
    ) {
        version = parcel.readString()
        duration = parcel.readLong()
        // createTypedArrayList can return null, so an empty list is used in that case, which keeps
        // materialList non-null.
        materialList = parcel.createTypedArrayList(CaptureAudioModel) ?: ArrayList();
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(templateDirPath)
        parcel.writeString(version)
        parcel.writeLong(duration)
        parcel.writeTypedList(materialList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaptureGroupModel> {
        override fun createFromParcel(parcel: Parcel): CaptureGroupModel {
            return CaptureGroupModel(parcel)
        }

        override fun newArray(size: Int): Array<CaptureGroupModel?> {
            return arrayOfNulls(size)
        }
    }

}
