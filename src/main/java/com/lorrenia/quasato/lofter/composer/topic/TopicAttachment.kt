package com.lorrenia.quasato.lofter.composer.topic

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment

class TopicAttachment(private val topic: TopicModel?) : ComposerAttachment()  {
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(TopicModel::class.java.classLoader)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null topic is written as null and read back as null.
        parcel.writeParcelable(topic, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Key 9 in ComposerAttachments; a second attachment with type 9 would overwrite this one.
     */
    override val type: Int
        get() = 9

    companion object CREATOR : Parcelable.Creator<TopicAttachment> {
        override fun createFromParcel(parcel: Parcel): TopicAttachment {
            return TopicAttachment(parcel)
        }

        override fun newArray(size: Int): Array<TopicAttachment?> {
            return arrayOfNulls(size)
        }
    }


}
