package com.lorrenia.glidesdk.custom.cover

import android.content.Context
import com.bumptech.glide.load.if_.aa
import com.bumptech.glide.load.if_.cc
import com.bumptech.glide.load.if_.ed
import java.io.InputStream

class CoverModelLoaderFactory(private val context: Context) : aa<CoverModel, InputStream> {

    /**
     * Each call builds a new CoverModelLoader that shares the factory's context.
     */
    override fun f(multiFactory: ed): cc<CoverModel, InputStream> {
        return CoverModelLoader(context)
    }

    override fun f() {
        // nothing to do
    }
}
