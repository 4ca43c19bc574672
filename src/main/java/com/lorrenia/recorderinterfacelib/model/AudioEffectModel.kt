/*
 * Holds one audio effect choice, a type plus optional parameters, and carries it through Android
 * parcels or through Gson JSON under the effectType and effectParams keys. The Parcel constructor
 * must read the two values in the same order that writeToParcel writes them.
 */
package com.lorrenia.recorderinterfacelib.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.audio.parms.effect.AEParam

class AudioEffectModel(
    @SerializedName("effectType")
    var effectType: EffectType = EffectType.NONE,

    @SerializedName("effectParams")
    var effectParams: AEParam? = null
) :
    Parcelable {
    /**
     * If the parcel holds a null effectType, it falls back to EffectType.NONE, so effectType is
     * never null after unparcelling. effectParams may stay null.
     */
    constructor(parcel: Parcel) : this(
        (parcel.readParcelable(EffectType::class.java.classLoader) ?: EffectType.NONE),
        parcel.readParcelable(AEParam::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(effectType, flags)
        parcel.writeParcelable(effectParams, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AudioEffectModel> {
        override fun createFromParcel(parcel: Parcel): AudioEffectModel {
            return AudioEffectModel(parcel)
        }

        override fun newArray(size: Int): Array<AudioEffectModel?> {
            return arrayOfNulls(size)
        }
    }
}
