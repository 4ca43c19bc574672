package com.lorrenia.imsdk.entity.content

import android.os.Parcelable
import com.google.gson.Gson

/**
 * The body of a missive. Each subclass names its wire type with @ContentType and can be rebuilt
 * from the bytes that encode() gives; by default those bytes are the content's JSON.
 */
abstract class ContentEntity : Parcelable {

    open fun encode(): ByteArray = GSON.toJson(this).toByteArray()

    override fun describeContents(): Int = 0

    companion object {
        internal val GSON = Gson()
    }
}
