/*
 * Top-level helpers for route messaging: reading a file path into bytes, reading an image's pixel
 * size, and building a request key from the current user id and time. They also fire an
 * EmptyResponse observable in the background. Public wrappers delegate to private functions that
 * hold the logic.
 */
package com.lorrenia.chatlib.route

import android.graphics.BitmapFactory
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.cache.DisposableObserver
import com.lorrenia.quasato.uploader.utils.UploadUtils
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Delegates to the private String.readBytes below, so the result is null when the file is missing,
 * empty or unreadable.
 */
fun String.readFileBytes() = this.readBytes()

fun String.getImageSize(): ImageSize = decodeImageSize(this)

fun createRequestKey() = buildRequestKey()

/**
 * Subscribes and does not return the subscription, so callers cannot cancel the request or observe
 * its result.
 */
fun sendRouteMessage(singleFunc: Observable<EmptyResponse>, requestKey: String) {
    subscribeRouteMessage(singleFunc, requestKey)
}

private fun subscribeRouteMessage(singleFunc: Observable<EmptyResponse>, requestKey: String) {
    // Work runs on the IO scheduler. Only errors are acted on; successful emissions and completion
    // are ignored.
    singleFunc
        .subscribeOn(Schedulers.io())
        .subscribe(object : DisposableObserver<EmptyResponse>() {
            override fun onError(e: Throwable) {
                e?.also {
                    // Each failure is wrapped in RouteMessageRequestException before being posted,
                    // so reports carry that type with the original as cause.
                    AppRouter.postCatchedException(RouteMessageRequestException(it))
                }
            }

            override fun onComplete() {
            }

            override fun onNext(t: EmptyResponse) {
            }
        })
}

/**
 * 读取文件全部字节，文件不存在、为空或读取失败时返回 null
 */
private fun String.readBytes(): ByteArray? {
    val file = File(this)
    if (file.exists().not()) return null
    var fis: FileInputStream? = null

    try {
        fis = FileInputStream(file)
        //判断文件长度
        if (fis.channel.size() == 0L)
            return null

        // The array is sized from available(), which for a local file is normally its full
        // remaining length.
        val bytes = ByteArray(fis.available())
        fis.read(bytes)

        return bytes
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        try {
            fis?.close()
        } catch (ex: IOException) {
            // A failure while closing makes the function return null even if the bytes were
            // already read.
            return null
        }
    }

    return null
}

/**
 * Hashes (MD5, hex) the current user id plus the current time in milliseconds.
 */
private fun buildRequestKey() =
    UploadUtils.digest(UserManager.getCurrentUserId() + System.currentTimeMillis())

/**
 * The options object has no inJustDecodeBounds set, so decodeFile decodes the whole bitmap. The
 * returned bitmap is then discarded.
 */
private fun decodeImageSize(imagePath: String): ImageSize {
    return BitmapFactory.Options()
        .apply { inSampleSize }
        .let { option ->
            BitmapFactory.decodeFile(imagePath, option)
            // Width and height come from the options filled by the decode. On a decode error
            // Android sets outWidth to -1.
            ImageSize(
                width = option.outWidth,
                height = option.outHeight
            )
        }
}
