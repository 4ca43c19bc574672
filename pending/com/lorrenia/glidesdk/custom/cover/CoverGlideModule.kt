package com.lorrenia.glidesdk.custom.cover

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.int_.e
import java.io.InputStream

/**
 * Registers the loader for [CoverModel].
 */
class CoverGlideModule : e() {
    override fun f(context: Context, glide: Glide, registry: Registry) {
        // The factory gets this module's context, which every loader and fetcher it builds reuses.
        registry.f(CoverModel::class.java, InputStream::class.java, CoverModelLoaderFactory(context))
    }
}
