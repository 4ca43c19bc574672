package com.lorrenia.framework.utils

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.lorrenia.framework.App

/** The string resource with this id. */
fun Int.res2String(): String = ResourceUtils.getString(this)

/** The bitmap as a drawable at the app's screen density. */
fun Bitmap.toDrawable(): Drawable = BitmapDrawable(App.INSTANCE.resources, this)
