package com.lorrenia.quasato.lofter.detail.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.quasato.general.bean.PictureModel
import com.lorrenia.quasato.user.model.UserModel

class PictureDetailModel() : Parcelable {

    private val TAG: String = PictureDetailModel::class.java.simpleName

    @SerializedName("image")
    @JvmField
    var pictureModel: PictureModel? = null

    @SerializedName("user")
    @JvmField
    var user: UserModel? = null

    var logRecordBean: LogRecordBean? = null

    /**
     * Copies only the image and user references; logRecordBean is left null in the copy.
     */
    constructor(pictureDetailModel: PictureDetailModel) : this() {
        pictureModel = pictureDetailModel.pictureModel
        user = pictureDetailModel.user
    }

    /**
     * Field order here must match the Parcel constructor below, which reads the same three values
     * back in this sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(pictureModel, flags)
        parcel.writeParcelable(user, flags)
        parcel.writeParcelable(logRecordBean, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each read uses the field type's own class loader so the nested Parcelables can be found when
     * unparcelled in another process.
     */
    constructor(parcel: Parcel) : this() {
        pictureModel = parcel.readParcelable(PictureModel::class.java.classLoader)
        user = parcel.readParcelable(UserModel::class.java.classLoader)
        logRecordBean = parcel.readParcelable(LogRecordBean::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<PictureDetailModel> {
        override fun createFromParcel(parcel: Parcel): PictureDetailModel {
            return PictureDetailModel(parcel)
        }

        override fun newArray(size: Int): Array<PictureDetailModel?> {
            return arrayOfNulls(size)
        }
    }


}
