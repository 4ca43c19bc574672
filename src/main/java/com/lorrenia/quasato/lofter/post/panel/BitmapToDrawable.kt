/*
 * Wraps a decoded bitmap in a BitmapDrawable, serving as the RxJava map step that follows
 * UriToBitmap when a background loads.
 */
package com.lorrenia.quasato.lofter.post.panel

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import io.reactivex.functions.Function

object BitmapToDrawable : Function<Bitmap, BitmapDrawable> {

    override fun apply(bitmap: Bitmap): BitmapDrawable = toDrawable(bitmap)

    private fun toDrawable(bitmap: Bitmap): BitmapDrawable = BitmapDrawable(bitmap)
}
