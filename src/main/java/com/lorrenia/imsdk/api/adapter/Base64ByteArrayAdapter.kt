/*
 * Gson adapter that stores byte arrays as JSON strings using Android Base64 with DEFAULT flags, so
 * written output contains line breaks for long arrays.
 */
package com.lorrenia.imsdk.api.adapter

import android.util.Base64
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class Base64ByteArrayAdapter : TypeAdapter<ByteArray>() {

    override fun read(json: JsonReader): ByteArray {
        val base64str = json.nextString()
        return Base64.decode(base64str, Base64.DEFAULT)
    }

    override fun write(json: JsonWriter, value: ByteArray?) {
        val base64str = Base64.encodeToString(value, Base64.DEFAULT)
        json.value(base64str)
    }
}
