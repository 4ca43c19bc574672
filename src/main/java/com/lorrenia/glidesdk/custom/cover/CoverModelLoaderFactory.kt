/*
 * Glide calls build to get a CoverModelLoader; each call returns a new loader sharing the Context
 * given here, and teardown has nothing to release.
 */
package com.lorrenia.glidesdk.custom.cover

import android.content.Context
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

class CoverModelLoaderFactory(private val context: Context) : ModelLoaderFactory<CoverModel, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<CoverModel, InputStream> {
        return CoverModelLoader(context)
    }

    override fun teardown() {
        // nothing to do
    }
}
