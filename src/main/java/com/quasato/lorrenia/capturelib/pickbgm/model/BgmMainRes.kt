/*
 * Holds the main BGM screen response, made of topics, tabs and the current recording, and writes
 * it to a Parcel. Each nullable field is written as a 0/1 presence int. A list then writes its
 * size and each element, and createFromParcel reads them back in the same order, so the two
 * methods must change together.
 */
package com.quasato.lorrenia.capturelib.pickbgm.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.TopicModel

data class BgmMainRes(
        @SerializedName("bgm_topics") val topics: List<TopicModel>?,
        @SerializedName("tabs") val tabs: List<BgmTabBean>?,
        @SerializedName("sm_cur") val currentBgmRecording: BgmCurrentRecording?

) : Parcelable
{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, two topics are written as 1, 2, topic, topic, while null topics are written
        // as only 0. Reading a 0 leaves the list null rather than empty.
        if (topics != null) {
            parcel.writeInt(1)
            parcel.writeInt(topics.size)
            for (t in topics) {
                parcel.writeParcelable(t, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        if (tabs != null) {
            parcel.writeInt(1)
            parcel.writeInt(tabs.size)
            for (t in tabs) {
                parcel.writeParcelable(t, flags)
            }
        } else {
            parcel.writeInt(0)
        }

        if (currentBgmRecording != null) {
            parcel.writeInt(1)
            // The recording is written inline, without the class name that writeParcelable adds,
            // so it is read back directly through BgmCurrentRecording.CREATOR rather than through
            // readParcelable.
            currentBgmRecording.writeToParcel(parcel,0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<BgmMainRes> {
        override fun createFromParcel(parcel: Parcel): BgmMainRes {
            var topicList : ArrayList<TopicModel>? = null
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                topicList = ArrayList(size)

                // Counts the size down to zero and reads one parcelable on each pass. A size of 0
                // gives an empty, non-null list.
                while (size != 0) {
                    topicList.add(parcel.readParcelable(BgmMainRes::class.java.classLoader))
                    size--
                }
            }

            var tabList : ArrayList<BgmTabBean>? = null
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                tabList = ArrayList(size)

                while (size != 0) {
                    tabList.add(parcel.readParcelable(BgmMainRes::class.java.classLoader))
                    size--
                }
            }

            var bgmCurrentRecording : BgmCurrentRecording? = null
            // This marker must be read before the parcel is handed to BgmCurrentRecording's
            // creator, which starts reading at the nested object.
            var bgmCurrentRecordingFlag = parcel.readInt();

            if(bgmCurrentRecordingFlag != 0) {
                bgmCurrentRecording = BgmCurrentRecording.CREATOR.createFromParcel(parcel)
            }


            return BgmMainRes(topicList, tabList,bgmCurrentRecording)
        }

        override fun newArray(size: Int): Array<BgmMainRes?> {
            return arrayOfNulls(size)
        }
    }
}
