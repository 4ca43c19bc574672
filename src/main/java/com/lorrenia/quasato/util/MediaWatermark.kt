/*
 * Produces watermarked media: still images fetched through Glide get a logo and optional caption
 * drawn onto a copy, and videos are handed to FFmpegUtils with an overlay image. Every Glide load
 * here calls submit().get(), which blocks the calling thread until the load finishes, so callers
 * must run these methods off the main thread. For video, a share card is rendered into a PNG,
 * saved to the temp directory and passed with the source clip and a raw-resource clip to
 * generateWatermarkVideo. Results of the overlay command reach the caller only through
 * ResultCallback, via OverlayProcessCallback.
 */
package com.lorrenia.quasato.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.media.MediaScannerConnection
import android.text.TextUtils
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.ShareFileUtils
import com.lorrenia.quasato.uploader.utils.UploadUtils
import com.lorrenia.quasato.utils.StorageUtils
import com.lorrenia.quasato.byte_.video.FFmpegUtils
import com.lorrenia.quasato.byte_.video.VideoAssemblyParam
import java.io.File
import java.util.concurrent.ExecutionException

object MediaWatermark {

    /**
     * 保存图片
     */
    fun saveImageFromUrl(url: String?, watermarkText: String?, prefix: String?, index: Int?): String {
        if (url == null || TextUtils.isEmpty(url)) throw IllegalArgumentException("download url is empty")
        val ss: List<String> = url!!.split(".")
        var ext: String? = ss.lastOrNull()
        if (ext == null || ext.contains('/') || ext.contains('\\')) {
            ext = "jpg"
        }
        val filename: String
        // With prefix "abc" and index 2 the name is "IMG_abc_2.png"; otherwise it is the URL
        // digest plus the current time in whole seconds.
        if (!prefix.isNullOrEmpty() && index != null) {
            filename = "IMG_" + prefix + "_" + index + "." + ext
        } else {
            filename = UploadUtils.digest(url) + "_" + System.currentTimeMillis() / 1000 + "." + ext
        }
        val path = ShareFileUtils.getDcimFilePath(filename)
        val f = File(path)
        // An existing file with the same name is returned as is, with no download, watermark or
        // media scan.
        if (f.exists()) {
            return path
        }
        EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPageName(), "picture", StateManager.getInstance().getSourceName(), null)
        // GIFs are copied byte for byte from Glide's file so the animation survives; they never
        // get a watermark.
        if (GlideApp.with(App.INSTANCE).asDrawable().load(url).submit().get() is GifDrawable) {
            var orig = GlideApp.with(App.INSTANCE).asFile().load(url).submit().get() as File
            FileUtils.copyFile(orig, File(path))
        } else {
            // Integer.MIN_VALUE is Glide's original-size marker, so the watermark is drawn at the
            // image's full resolution.
            var orig = GlideApp.with(App.INSTANCE).asBitmap().load(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get() as Bitmap
            var bitmap = addWatermark(orig, watermarkText)
            BitmapUtils.saveJpeg(bitmap, path)
            BitmapUtils2.recycle(bitmap)
        }
        MediaScannerConnection.scanFile(App.INSTANCE, arrayOf(path),
                null/*mimeTypes*/, null/*callback*/)
        return path
    }


    /**
     * 生成的图片水印
     *
     * @param bitmap 给添加的图片
     * @param text 水印文字
     * @return bitmap 加上水印的图片
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun addWatermark(bitmap: Bitmap?, text: String?): Bitmap? {
        if (bitmap == null) {
            return null
        }
        val targetW = bitmap.width
        val targetH = bitmap.height
        val bmp = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        // Sizes scale with image width against a 400px base: an 800px-wide image gives ratioScale
        // 2, a 280x82 logo request and a 20px margin.
        val ratioScale = bmp.width / 400f
        val mark = GlideApp.with(App.INSTANCE).asBitmap()
            .load(R.drawable.ic_water_mark).submit((140 * ratioScale).toInt(), (41 * ratioScale).toInt()).get()
        val markBitmap = mark as Bitmap
        val marginRight = (10 * ratioScale).toFloat()
        val w = markBitmap.width
        val h = markBitmap.height
        val bottom = bmp.height
        // For that 800px image the logo's left edge is 800 - 280 - 20 = 500 and its bottom sits
        // 20px above the image bottom; the loaded width and height are used, not the requested
        // ones.
        val left = bmp.width - w - marginRight
        canvas.drawBitmap(markBitmap, left, bottom - h - marginRight, null)
        canvas.save()
        canvas.restore()
        if (null != text) {
            val textColor = Color.parseColor("#ffffffff")
            val rightX = (bmp.width - marginRight).toFloat()

            val paddingBottom = 5 * ratioScale
            val posY = (bmp.height - paddingBottom).toFloat()
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = textColor
            paint.textSize = 11 * ratioScale
            paint.setShadowLayer(1f, 1f, 1f, Color.parseColor("#B2000000"))
            val rect = Rect()
            paint.getTextBounds(text, 0, text.length, rect)
            // The caption is right-aligned 10px inside the logo's right edge, at 770 minus the
            // text width for the 800px example, with its baseline 10px above the bottom.
            canvas.drawText(text, (rightX - paddingBottom) - rect.width(), posY, paint)
            canvas.save()
            canvas.restore()
        }
        return bmp
    }

    /**
     * Start and output-line events are ignored; only the finished flag is turned into onSuccess or
     * onFailure, and nothing is called when resultCallback is null.
     */
    class OverlayProcessCallback(private val resultCallback: ResultCallback?) : FFmpegUtils.ProcessCallback {
        override fun onProcessStarted(process: Process) {

        }

        override fun onOutputLine(isErrorLine: Boolean, line: String) {
        }

        override fun onFinished(success: Boolean) {
            if (success) {
                resultCallback?.onSuccess()
            } else {
                resultCallback?.onFailure()
            }
        }
    }

    interface ResultCallback {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * Blocks on a Glide file load.
     */
    fun overlayVideoWatermark(context: Context, src: String, dst: String, callback: ResultCallback?) {
        // The drawable is first resolved to a file by Glide and copied to the cache directory,
        // because the ffmpeg command needs a path on disk.
        val orig = GlideApp.with(context).asFile().load(R.drawable.image_quasato).submit().get() as File
        val waterMark = StorageUtils.getCacheDirectory(context, true).toString() + "quasato_water.png"
        FileUtils.copyFile(orig, File(waterMark))
        // -y overwrites dst, the audio stream is copied without re-encoding, and the plain overlay
        // filter places the second input at the top-left of the video.
        val cmd = listOf("-y", "-i", src, "-i", waterMark, "-acodec", "copy", "-filter_complex", "overlay", dst)
        LogUtils.debug("java_lumen", "ffmpeg rorate cmd:::$cmd")
        FFmpegUtils.getInstance().executeCommand(cmd, OverlayProcessCallback(callback))
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    private fun drawShareCanvas(title: String?, idText: String?, avatarUrl: String?, width: Int, height: Int, multiple:Int): Bitmap? {
        // Canvases under 100px in either dimension are not drawn, and the method returns null.
        if (width < 100 || height < 100) {
            return null
        }
        // The avatar diameter is a quarter of avatarWidth: a 1080x1920 portrait video with
        // multiple 1 gives a 270px avatar at x 405, y 384.
        val avatarWidth = width / multiple
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        if (null != avatarUrl) {
            val circleAvatar = GlideApp.with(App.INSTANCE).asBitmap().load(avatarUrl).transform(CircleCrop())
                    .submit(avatarWidth / 4, avatarWidth / 4).get() as Bitmap
            val leftCA = (width - circleAvatar.width) * 0.5f
            val topCA = height * 0.2f
            var paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.setAntiAlias(true)
            paint.setFilterBitmap(true)
            paint.setDither(true)
            paint.color = Color.parseColor("#ffffffff")
            paint.setStrokeWidth(3f)
            paint.style = Paint.Style.STROKE
            val pfd = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            canvas.setDrawFilter(pfd)
            canvas.drawCircle(leftCA + circleAvatar.width / 2, topCA + circleAvatar.width / 2, circleAvatar.width.toFloat() / 2, paint)
            // draw the avatar behind the white ring
            paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_OVER))
            canvas.drawBitmap(circleAvatar, leftCA, topCA, paint)
            canvas.save()
            canvas.restore()
        }

        if (null != title) {
            val textColor = Color.parseColor("#ffffffff")
            val ratioScale = avatarWidth / 400f
            var paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.setAntiAlias(true)
            paint.setFilterBitmap(true)
            paint.setDither(true)
            paint.color = textColor
            paint.textSize = 15 * ratioScale
            val rect = Rect()
            paint.getTextBounds(title, 0, title.length, rect)
            // Title and ID are centred horizontally by their measured bounds; for 1080 width
            // ratioScale is 2.7, so the title baseline is 384 + 270 + 67.5 = 721.5 even when no
            // avatar was drawn.
            canvas.drawText(title, width * 0.5f - rect.width() * 0.5f, height * 0.2f + avatarWidth * 0.25f + 25 * ratioScale, paint)
            canvas.save()
            canvas.restore()
        }
        if (null != idText) {
            val textColor = Color.parseColor("#4Dffffff")
            val ratioScale = avatarWidth / 400f
            var paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.setAntiAlias(true)
            paint.setFilterBitmap(true)
            paint.setDither(true)
            paint.color = textColor
            paint.textSize = 11 * ratioScale
            paint.setShadowLayer(1f, 1f, 1f, Color.parseColor("#4D000000"))
            val rect = Rect()
            paint.getTextBounds(idText, 0, idText.length, rect)
            // The ID line is 18 * ratioScale lower than the title, 48.6px in the 1080 example, in
            // semi-transparent white.
            canvas.drawText(idText, width * 0.5f - rect.width() * 0.5f, height * 0.2f + avatarWidth * 0.25f + 25 * ratioScale + 18 * ratioScale  , paint)
            canvas.save()
            canvas.restore()
        }
        return bitmap
    }

    fun createWatermarkedVideo(sourcePath: String, title: String?, id: Long, avatarUrl: String?, dstPath: String, isAsync: Boolean = false): Boolean {
        // Builds other than the product flavour get false without touching any file.
        if (!AppConfig.isProductFlavor()) {
            return false
        }

        val info = FFmpegUtils.getInstance().getVideoInfo(sourcePath)
        LogUtils.info("mediaInfo = $info")
        // landscape videos get overlays at half size
        val scale = if(info.width > info.height) 2 else 1
        // The ID line is shown only for positive ids, as "ID: 42"; the canvas is sized to the
        // source video's dimensions.
        val sharePic = drawShareCanvas(title, if(id > 0) "ID: " + id else null, avatarUrl, info.width, info.height, scale)


        val sharePicPath = FileUtils.getTempDir(App.INSTANCE).absolutePath +
                File.separator + "image_creator_" + System.currentTimeMillis() + ".png"
        // The PNG name carries a millisecond timestamp, so repeated calls write separate files,
        // and the bitmap is recycled once written.
        BitmapUtils2.saveToFile(sharePic, Bitmap.CompressFormat.PNG, 100, File(sharePicPath))
        BitmapUtils2.recycle(sharePic)

        // The main clip is given a fixed 1080x1920 size, while the share image keeps the probed
        // video size.
        val video = VideoAssemblyParam()
                .setPath(sourcePath)
                .setSize(1080, 1920)

        val image = VideoAssemblyParam()
                .setPath(sharePicPath)
                .setSize(info.width, info.height)

        val watermarkPath = StorageUtils.getFilesPath(App.INSTANCE) + File.separator + "video_water_mark.mp4"
        FileUtils.saveRawResource(R.raw.video_water_mark, watermarkPath)

        // The clip is centred horizontally at 85% of the height: 340x80 at x 370, y 1632 for
        // 1080x1920, or 170x40 at x 875, y 918 for a 1920x1080 landscape video.
        val watermark = VideoAssemblyParam()
                .setPath(watermarkPath)
                .setPosition((info.width - 340 / scale) / 2, (info.height * 0.85f).toInt())
                .setSize(340/ scale, 80/ scale)
        return FFmpegUtils.getInstance().generateWatermarkVideo(video, image, watermark, dstPath, isAsync)
    }
}
