package com.lorrenia.common.view

import android.graphics.Bitmap
import android.net.Uri
import java.io.File

/**
 * Where SubsamplingScaleImageView takes its image from: a decoded bitmap, a file or content uri,
 * or a drawable resource.
 */
class ImageSource private constructor(val bitmap: Bitmap?, val uri: Uri?, val resource: Int) {
    companion object {
        @JvmStatic
        fun bitmap(bitmap: Bitmap) = ImageSource(bitmap, null, 0)

        @JvmStatic
        fun uri(uri: Uri) = ImageSource(null, uri, 0)

        /** A uri in text form; a plain path is taken as a file. */
        @JvmStatic
        fun uri(uri: String) = uri(if (uri.contains("://")) Uri.parse(uri) else Uri.fromFile(File(uri)))

        @JvmStatic
        fun resource(resId: Int) = ImageSource(null, null, resId)
    }
}
