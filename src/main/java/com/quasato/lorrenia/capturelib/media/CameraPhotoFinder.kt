/*
 * Finds the newest image that MediaStore indexes in the external storage DCIM/Camera folder and
 * returns its modified time and file path. queryLastCameraPhoto runs the query.
 * getLastCameraPhotoPath keeps only the path. Any exception is logged and reported as null.
 */
package com.quasato.lorrenia.capturelib.media

import android.content.Context
import android.database.Cursor
import android.os.Environment
import android.provider.MediaStore
import com.lorrenia.framework.utils.AppLog
import java.util.Locale

object CameraPhotoFinder {
    /**
     * 获取照片路径
     */
    @JvmStatic
    fun getLastCameraPhotoPath(context: Context): String? {
        val lastPhoto = queryLastCameraPhoto(context)
        return lastPhoto?.second
    }

    /**
     * 获取相机拍摄最新的照片
     *
     * @return 照片的时间，照片的路径
     */
    @JvmStatic
    fun queryLastCameraPhoto(context: Context): Pair<Long, String>? {
        var cursor: Cursor? = null
        try {
            val path = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera"
            // MediaStore rows match only if their BUCKET_ID equals the hash code of this
            // lowercased folder path.
            val bucketId = bucketId(path)
            val projection = arrayOf(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED
            )
            val selection = MediaStore.Images.Media.BUCKET_ID + " = ?"
            val selectionArgs = arrayOf(bucketId)
            // Sorting by DATE_MODIFIED descending puts the newest photo in the first row, which is
            // the only row read.
            cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC"
            )

            // A null or empty cursor gives null.
            if (cursor != null && cursor.moveToFirst()) {
                val dateTime =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))
                val uri =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                return Pair(dateTime, uri)
            }
            return null
        } catch (e: Exception) {
            AppLog.error("Get last photo error", e)
            return null
        } finally {
            // Runs after both returns and after the catch, so the cursor is closed on every path.
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
    }

    private fun bucketId(dir: String): String {
        val toLowerCase = dir.lowercase(Locale.getDefault())
        return toLowerCase.hashCode().toString()
    }
}
