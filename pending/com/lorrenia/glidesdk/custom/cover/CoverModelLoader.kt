package com.lorrenia.glidesdk.custom.cover

import android.content.Context
import com.bumptech.glide.byte_.e
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.if_.cc
import java.io.InputStream

class CoverModelLoader(private val context: Context) : cc<CoverModel, InputStream> {

    override fun f(model: CoverModel, height: Int, width: Int, options: Options): cc.f<InputStream>? {
        // The key joins both paths, so changing or swapping either path gives a different key. A
        // null path appends the text "null".
        val builder = StringBuilder().append(model.firstCoverPath).append(model.secondCoverPath2)
        return cc.f<InputStream>(e(builder.toString()), CoverDataFetcher(context, model, height, width))
    }

    override fun f(model: CoverModel): Boolean {
        val firstCoverPath = model.firstCoverPath
        val secondCoverPath = model.secondCoverPath2
        // Both paths must be non-empty; otherwise this loader reports the model as not handled.
        return !firstCoverPath.isNullOrEmpty() && !secondCoverPath.isNullOrEmpty()
    }
}
