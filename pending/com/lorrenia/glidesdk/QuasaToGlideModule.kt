package com.lorrenia.glidesdk

import android.content.Context
import android.util.Log
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.int_.f
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.h
import com.bumptech.glide.try_.z

/**
 * Customization for Glide
 */
class QuasaToGlideModule : f() {
    companion object {
        /**
         * DEBUG is a compile-time false, so the Log.DEBUG branch below never runs unless this
         * constant is changed.
         */
        private const val DEBUG = false

        private var decodeFormat: h = h.f
    }

    override fun f(context: Context, builder: GlideBuilder) {
        // setup bitmap format
        val options = z()
        // RGB_565 uses two bytes per pixel instead of four, but keeps no alpha channel.
        options.f(DecodeFormat.PREFER_RGB_565)
        options.g()
        options.aa()
        options.f(decodeFormat)
        builder.f(options)
        if (DEBUG) {
            builder.f(Log.DEBUG)
        }
    }

    override fun d(): Boolean {
        return false
    }
}
