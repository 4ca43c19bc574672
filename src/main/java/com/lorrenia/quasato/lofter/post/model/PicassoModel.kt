/*
 * Parcelable record of one picked picture: its id, image id, type, picture string, optional
 * description and optional location.
 */
package com.lorrenia.quasato.lofter.post.model

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.common.location.PlaceModel

data class PicassoModel(
        var id: Long,
        var imageId: String,
        var type: Int,
        var picture: String,
        var description: String?,
        var location: PlaceModel?
) :
        Parcelable {
    /**
     * Reads long, string, int, string, string, parcelable, the order writeToParcel uses; a null
     * imageId or picture comes back as an empty string, while description and location stay
     * nullable. PlaceModel's class loader lets readParcelable create the location.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readParcelable(PlaceModel::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(imageId)
        parcel.writeInt(type)
        parcel.writeString(picture)
        parcel.writeString(description)
        // Passes the same flags on to the nested PlaceModel.
        parcel.writeParcelable(location, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PicassoModel> {
        override fun createFromParcel(parcel: Parcel): PicassoModel {
            return PicassoModel(parcel)
        }

        override fun newArray(size: Int): Array<PicassoModel?> {
            return arrayOfNulls(size)
        }
    }


}
