/*
 * Wraps the current TweetBean, which Gson reads from the "sm" key, so that it can be sent in a
 * Parcel.
 */
package com.quasato.lorrenia.capturelib.pickbgm.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.tweet.TweetBean

class BgmCurrentRecording(@SerializedName("sm")
             val currentTweetBean: TweetBean) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The parcel holds only the nested parcelable. createFromParcel reads it back with a
        // single readParcelable call, so BgmMainRes can write this object inline and read it
        // through CREATOR.
        parcel.writeParcelable(currentTweetBean, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BgmCurrentRecording> {
        override fun createFromParcel(parcel: Parcel): BgmCurrentRecording {
            return BgmCurrentRecording(parcel.readParcelable(BgmCurrentRecording::class.java.classLoader) as TweetBean)
        }

        override fun newArray(size: Int): Array<BgmCurrentRecording?> {
            return arrayOfNulls(size)
        }
    }
}
