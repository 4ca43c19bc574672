/*
 * Maps the Gson fields microphone_config and shop_h5_url to a list of microphone configurations
 * and an optional shop URL. It parcels them as the list size, then each item, then the URL.
 */
package com.lorrenia.recorder.recorderlib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.recorderinterfacelib.bean.MicrophoneItemModel

data class MicrophoneAdaptiveModel(
    /**
     * 麦克风配置列表
     */
    @JvmField
    @SerializedName("microphone_config")
    val microphoneConfigList: List<MicrophoneItemModel>,

    /**
     * 商城H5链接
     */
    @JvmField
    @SerializedName("shop_h5_url")
    val shopUrl: String?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(microphoneConfigList.size)
        microphoneConfigList.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeString(shopUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MicrophoneAdaptiveModel> {
        override fun createFromParcel(parcel: Parcel): MicrophoneAdaptiveModel {
            var size=parcel.readInt()
            val list= mutableListOf<MicrophoneItemModel>()
            // Reads exactly as many items as the written count, so a count of 0 gives an empty
            // list. The URL is read only after the last item, which matches the order in
            // writeToParcel.
            while (size!=0){
                list.add(parcel.readParcelable(MicrophoneAdaptiveModel::class.java.classLoader))
                size-=1
            }
            return MicrophoneAdaptiveModel(list,parcel.readString())
        }

        override fun newArray(size: Int): Array<MicrophoneAdaptiveModel?> {
            return arrayOfNulls(size)
        }
    }

}
