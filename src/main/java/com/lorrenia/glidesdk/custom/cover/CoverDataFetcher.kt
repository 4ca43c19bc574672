/*
 * Gives Glide one image built from two covers. loadData submits bitmap loads for both CoverModel
 * paths and waits for both. It draws the middle half of each cover side by side into a new RGB_565
 * bitmap and returns it as an in-memory JPEG stream. The two FutureTarget fields let cancel and
 * cleanup reach those requests later.
 */
package com.lorrenia.glidesdk.custom.cover

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.request.FutureTarget
import com.lorrenia.glidesdk.GlideSdk
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream

/**
 * Loads both covers and joins their middle halves into one JPEG stream.
 */
class CoverDataFetcher(private val context: Context, private val model: CoverModel, private val height: Int, private val width: Int) : DataFetcher<InputStream> {
    /**
     * Assigned in loadData before the wait, so cancel can reach a request that is still loading;
     * null until loadData runs.
     */
    private var firstRequest: FutureTarget<Bitmap>? = null
    private var secondRequest: FutureTarget<Bitmap>? = null

    override fun cleanup() {
        GlideSdk.getRequestManager(context).clear(firstRequest)
        GlideSdk.getRequestManager(context).clear(secondRequest)
    }

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    @SuppressLint("CheckResult", "InlinedApi")
    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        val f1 = model.firstCoverPath
        val s = model.secondCoverPath2
        // Both requests are submitted before either get(), so the two covers load at the same time
        // rather than one after the other.
        val first = GlideSdk.getRequestManager(context).asBitmap().load(f1).submit(width, height)
        val second = GlideSdk.getRequestManager(context).asBitmap().load(s).submit(width, height)
        firstRequest = first
        secondRequest = second
        try {
            // get() blocks the calling thread; a load error or cancellation comes out as an
            // exception, caught below and passed to onLoadFailed.
            val b1 = first.get()
            val b2 = second.get()
            if (b1 == null || b1.isRecycled || b2 == null || b2.isRecycled) {
                throw IllegalStateException("cover bitmap is null or be recycled")
            }

            // compose

            val bitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap2)
            val paint = Paint()
            paint.isAntiAlias = true
            // The source rect keeps the middle half of the width at full height: for a 400-wide
            // cover it is x 100 to 300, scaled into the left half, x 0 to 300 of a 600-wide
            // output.
            canvas.drawBitmap(b1, Rect(b1.width / 4, 0, b1.width * 3 / 4, b1.height), RectF(0f, 0f, width / 2f, height.toFloat()), paint)
            // The second cover fills x width/2 to width, so the two halves meet with no gap.
            canvas.drawBitmap(b2, Rect(b2.width / 4, 0, b2.width * 3 / 4, b2.height), RectF(width / 2f, 0f, width.toFloat(), height.toFloat()), paint)

            if (bitmap2 == null || bitmap2.isRecycled) {
                throw IllegalStateException("compressed cover bitmap is null or be recycled")
            }
            callback.onDataReady(compressToStream(bitmap2))

        } catch (e: Exception) {
            callback.onLoadFailed(e)
        }
    }

    private fun compressToStream(bitmap: Bitmap): InputStream {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
        return ByteArrayInputStream(stream.toByteArray())
    }

    override fun cancel() {
        // After cancel, a get() still waiting in loadData ends with an exception, so the load is
        // reported as failed.
        firstRequest?.cancel(true)
        secondRequest?.cancel(true)
    }
}
