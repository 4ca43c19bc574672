/*
 * Sets Glide's app-wide default request options: prefer RGB_565 decoding, no hardware bitmaps, no
 * transformations, and downsampling with the strategy held in decodeFormat. Debug logging is
 * switched on only when DEBUG is true.
 */
package com.lorrenia.glidesdk

import android.content.Context
import android.util.Log
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

/**
 * Customization for Glide
 */
@GlideModule
class QuasaToGlideModule : AppGlideModule() {
    companion object {
        private const val DEBUG = false

        private var decodeFormat: DownsampleStrategy = DownsampleStrategy.DEFAULT
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // setup bitmap format
        val options = RequestOptions()
        // RGB_565 is a preference, not a guarantee, so Glide may still pick another config for
        // some images.
        options.format(DecodeFormat.PREFER_RGB_565)
        options.disallowHardwareConfig()
        options.dontTransform()
        options.downsample(decodeFormat)
        builder.setDefaultRequestOptions(options)
        if (DEBUG) {
            builder.setLogLevel(Log.DEBUG)
        }
    }

    /**
     * Returning false makes Glide skip reading modules from AndroidManifest metadata, so only
     * annotation-registered modules such as this one take effect.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
