package com.lorrenia.quasato.uploader

import android.content.Context

/**
 * Sets up the uploader's database in the process that runs the upload service.
 */
object UploaderInitializer {

    @JvmStatic
    fun init(context: Context) {
        Uploader.init(context)
    }
}
