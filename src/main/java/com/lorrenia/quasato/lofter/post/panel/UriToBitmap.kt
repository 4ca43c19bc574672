/*
 * Loads a URI into a full-size, untransformed ARGB_8888 bitmap through Glide. The get call blocks
 * the calling thread and rethrows load failures, so this map step must run on a background
 * scheduler, with failures reaching onError.
 */
package com.lorrenia.quasato.lofter.post.panel

import android.graphics.Bitmap
import android.net.Uri
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.Target
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.common.CommonUtils
import io.reactivex.functions.Function

object UriToBitmap : Function<Uri, Bitmap> {

    override fun apply(uri: Uri): Bitmap = loadBitmap(uri)

    private fun loadBitmap(uri: Uri): Bitmap {
         return GlideSdk.getRequestManager(CommonUtils.getContext())
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .dontTransform()
                .load(uri)
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get()
    }
}
