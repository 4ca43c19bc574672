/*
 * Plays a pendant as a looping Lottie animation read from the first JSON file in the pendant's
 * folder under PendantFileUtils.PENDANT_DIR. Its images are decoded from that folder's images
 * subfolder, scaled to each asset's size. Nothing happens if the folder holds no JSON file.
 */
package com.lorrenia.quasato.general.pendant

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieImageAsset
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.live.model.PendantInfoModel
import com.lorrenia.live.module.pendant.PendantFileUtils
import io.reactivex.Observable
import java.io.File

class LottiePendantView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr), PendantView {

    override fun show(pendantInfoModel: PendantInfoModel) {
        // For a resource name "abc" this is PENDANT_DIR + "abc/", and an asset named img_0.png
        // loads from PENDANT_DIR + "abc/images/img_0.png".
        var filePath = PendantFileUtils.PENDANT_DIR + pendantInfoModel.getResourceFileName() + "/"
        val files = listJsonFiles(File(filePath))
        // listFiles gives null when the folder is missing or not a directory, so both null and
        // empty skip showing.
        if (!files.isNullOrEmpty()) {
            visibility = View.VISIBLE
            // Errors from reading or caching the file are dropped, leaving the view visible
            // without an animation.
            Observable.create(JsonFileObservable(files))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe({ animStr ->
                    setImageAssetDelegate(object : ImageAssetDelegate {
                        override fun fetchBitmap(asset: LottieImageAsset?): Bitmap? {
                            return BitmapUtils2.decodeFileScaled(filePath + "images/" + asset!!.fileName, asset.width, asset.height)
                        }
                    })
                    setAnimationFromJson(animStr)
                    repeatCount = LottieDrawable.INFINITE
                }, { })
        }
    }

    private fun listJsonFiles(file: File): Array<File>? = file.listFiles(JsonFileFilter)
}
