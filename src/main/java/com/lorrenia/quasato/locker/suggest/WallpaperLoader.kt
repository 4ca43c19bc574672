package com.lorrenia.quasato.locker.suggest

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import com.lorrenia.framework.App
import io.reactivex.Single

/**
 * Loads the device's wallpaper as the lock screen's background.
 */
class WallpaperLoader {

    fun loadWallpaper(): Single<Bitmap> = Single.fromCallable {
        val drawable = WallpaperManager.getInstance(App.INSTANCE).drawable
                ?: throw IllegalStateException("no wallpaper")
        if (drawable is BitmapDrawable) {
            drawable.bitmap
        } else {
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth.coerceAtLeast(1),
                    drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            drawable.setBounds(0, 0, bitmap.width, bitmap.height)
            drawable.draw(Canvas(bitmap))
            bitmap
        }
    }
}
