/*
 * Registers CoverModelLoaderFactory so Glide can turn a CoverModel into an InputStream; append
 * places it after any loaders already registered for that model and data pair.
 */
package com.lorrenia.glidesdk.custom.cover

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.LibraryGlideModule
import java.io.InputStream

/**
 * Registers the loader for [CoverModel].
 */
@GlideModule
class CoverGlideModule : LibraryGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.append(CoverModel::class.java, InputStream::class.java, CoverModelLoaderFactory(context))
    }
}
