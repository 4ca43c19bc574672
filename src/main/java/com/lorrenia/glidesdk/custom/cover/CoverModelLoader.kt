/*
 * Turns a CoverModel into Glide load data: the cache key is the two paths joined in order, and a
 * CoverDataFetcher gets the requested size. handles accepts only models whose two paths are both
 * non-null and non-empty, so Glide skips this loader for any other model.
 */
package com.lorrenia.glidesdk.custom.cover

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream

class CoverModelLoader(private val context: Context) : ModelLoader<CoverModel, InputStream> {

    override fun buildLoadData(model: CoverModel, height: Int, width: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        val builder = StringBuilder().append(model.firstCoverPath).append(model.secondCoverPath2)
        return ModelLoader.LoadData<InputStream>(ObjectKey(builder.toString()), CoverDataFetcher(context, model, width, height))
    }

    override fun handles(model: CoverModel): Boolean {
        val firstCoverPath = model.firstCoverPath
        val secondCoverPath = model.secondCoverPath2
        return !firstCoverPath.isNullOrEmpty() && !secondCoverPath.isNullOrEmpty()
    }
}
