/*
 * Reads the current system wallpaper as a Bitmap through WallpaperManager and can scale it to the
 * screen size. It returns null when the wallpaper cannot be read as a usable bitmap.
 */
package com.lorrenia.framework.utils

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

class WallpaperUtils {

    companion object {

        fun loadWallpaper(context: Context): Bitmap? {
            val wallpaperManager = WallpaperManager.getInstance(context)
            try {
                // Only a BitmapDrawable yields a result; other drawable types, recycled bitmaps
                // and exceptions all lead to null.
                val wallpaperDrawable = wallpaperManager.drawable
                if (wallpaperDrawable is BitmapDrawable) {
                    val bitmap = wallpaperDrawable.bitmap
                    if (bitmap != null) {
                        if (bitmap.isRecycled) return null
                    }
                    return bitmap
                }
            } catch (e: Exception) {
                LogUtils.verbose(" getWallpaper")
            } finally {
                // finally runs on every path, including just before the bitmap is returned.
                wallpaperManager?.forgetLoadedWallpaper()
            }
            return null
        }

        /**
         * 同步获取壁纸
         *
         * @param scale 是否缩放到全屏
         */
        fun loadWallpaper(context: Context, scale: Boolean): Bitmap? {
            val bitmap = loadWallpaper(context)
            if (scale && bitmap != null) {
                // The bitmap is scaled only when scale is true and a bitmap was loaded; otherwise
                // the result of loadWallpaper is returned as it is.
                return BitmapUtils.scale(bitmap, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
            }
            return bitmap
        }
    }
}
