/*
 * Parcelable composer attachment that carries a recorded cover's display data plus its
 * PublishRecordBean. RecordElementView reads songName, score, duration, type3 and recordBean to
 * choose and fill a cover display.
 */
package com.lorrenia.quasato.lofter.composer.cover

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment

class RecordCoverItem() : ComposerAttachment() {
    var coverPath: String? = null
    var songName: String? = null
    var score: String? = null
    var audioPath: String? = null
    var duration: String? = null
    var type3: String? = null//用于发表页面填充封面录音类型
    var recordBean: PublishRecordBean? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        coverPath = parcel.readString()
        songName = parcel.readString()
        score = parcel.readString()
        audioPath = parcel.readString()
        duration = parcel.readString()
        type3 = parcel.readString()
        // The bean's class loader lets the Parcel instantiate PublishRecordBean.
        recordBean = parcel.readParcelable(PublishRecordBean::class.java.classLoader)
    }

    /**
     * Same type code 6 as CoverComposerController.getType.
     */
    override fun getType(): Int = 6

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(coverPath)
        parcel.writeString(songName)
        parcel.writeString(score)
        parcel.writeString(audioPath)
        parcel.writeString(duration)
        parcel.writeString(type3)
        parcel.writeParcelable(recordBean, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the Parcelable factory through this companion named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<RecordCoverItem> {
        override fun createFromParcel(parcel: Parcel): RecordCoverItem {
            return RecordCoverItem(parcel)
        }

        override fun newArray(size: Int): Array<RecordCoverItem?> {
            return arrayOfNulls(size)
        }
    }


}
