/*
 * Builds a shareable video from a recording. sendMessage supplies a media URL, which is downloaded
 * to a temporary file, or used as it is when audioOnly. The cover is then fetched, tinted from its
 * palette and drawn with logo, title, source and user id into an 828-pixel square JPEG. ffmpeg
 * loops that still image over the media's audio and writes videoPath. Stages hop between the
 * download listener, io threads and Palette's callback, passing sourcePath, outputPath and
 * ffmpegProcess through fields. Progress reaches view.showError as 0–50 for the download and
 * 50–100 for encoding, and loadData pauses the download and destroys ffmpeg.
 */
package com.lorrenia.quasato.discover2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadLargeFileListener
import com.liulishuo.filedownloader.FileDownloader
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.byte_.video.FFmpegUtils
import com.lorrenia.quasato.presenter.MessagePresenter
import com.lorrenia.quasato.share.ShareFileUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.regex.Pattern

class RecordingSharePresenter(
    val context: Context?,
    val videoPath: String?,
    val coverUrl: String?,
    private val extraText: String?,
    private val title: String?,
    private val subtitle: String?,
    val durationSeconds: Int?,
    private val userId: String?,
    val audioOnly: Boolean,
) : MessagePresenter() {

    /**
     * Path of the composed JPEG, set only when saving succeeds; FfmpegTask uses it as the looping
     * image input and deletes it afterwards.
     */
    private var sourcePath: String? = null
    /**
     * Second ffmpeg input: the downloaded temporary file, or mediaUrl itself in audio-only mode.
     */
    private var outputPath: String? = null
    private var downloadTask: BaseDownloadTask? = null
    /**
     * Written from the ffmpeg callback and read by loadData on another thread, hence volatile;
     * null whenever no encode is running.
     */
    @Volatile
    private var ffmpegProcess: Process? = null
    private var mediaUrl: String? = null

    /**
     * Pixel sizes for the 828×828 share image; logoWidth sets the width of the cover background
     * band, while the logo itself is drawn 92×92 from logoHeight.
     */
    private val canvasSize = 828
    private val logoWidth = 764
    private val logoHeight = 92
    private val coverHeight = 500
    private val coverWidth = 400
    private val topMargin = 20
    private val bottomMargin = 42
    private val leftMargin = 46
    private val coverTop = 62

    override fun sendMessage(mediaUrl: String) {
        // Stored because the audio-only branch feeds it to ffmpeg directly instead of downloading
        // it.
        this.mediaUrl = mediaUrl
        downloadVideo(mediaUrl)
    }

    override fun loadData() {
        // Cancels both long-running stages: the download is paused and the ffmpeg process, if one
        // has started, is destroyed.
        downloadTask?.pause()
        ffmpegProcess?.destroy()
    }

    private fun downloadVideo(url: String) {
        // Pausing any earlier task keeps one download running at a time; progress is then reset to
        // 0 through showError.
        downloadTask?.pause()
        view?.showError(0)
        if (!audioOnly) {
            outputPath = ShareFileUtils.createTempFilePath()
            // Without a temporary path nothing can be downloaded, so the view shows its loading
            // state and the pipeline stops.
            if (outputPath.isNullOrEmpty()) {
                view?.showLoading()
                return
            }

            // Removes any leftover file at that path so the download writes a fresh copy.
            FileUtils.deleteFile(outputPath!!)

            downloadTask = FileDownloader.getImpl().create(url)
                .setPath(outputPath)
                .setListener(object : FileDownloadLargeFileListener() {
                    override fun warn(task: BaseDownloadTask) {
                    }

                    override fun error(task: BaseDownloadTask, e: Throwable) {
                        val tips = ResourceUtils.getString3(R.string.share_video_fail)
                        view?.showToast(tips)
                    }

                    override fun paused(task: BaseDownloadTask, now: Long, total: Long) {
                    }

                    override fun completed(task: BaseDownloadTask) {
                        loadCover()
                    }

                    override fun progress(task: BaseDownloadTask, now: Long, total: Long) {
                        AppLog.info("total=$total now=$now")
                        // The download fills the first half of the bar: 300 of 1200 bytes gives 50
                        // × 300 / 1200 = 12.
                        view?.showError((50f * now / total).toInt())
                    }

                    override fun started(task: BaseDownloadTask?) {
                    }

                    override fun pending(task: BaseDownloadTask, now: Long, total: Long) {
                    }

                })

            downloadTask?.start()
        } else {
            // Audio-only skips the download, jumps progress to 50 and hands mediaUrl straight on
            // as the ffmpeg input.
            view?.showError(50)
            outputPath = mediaUrl
            loadCover()
        }
    }

    private fun startFfmpegTask(videoPath: String?, imagePath: String?) {
        // sourcePath is null when the share image failed to save, so the encode is abandoned with
        // a failure toast.
        if (sourcePath.isNullOrEmpty()) {
            val tips = ResourceUtils.getString3(R.string.share_video_fail)
            view?.showToast(tips)
        } else {
            // Argument order matters: videoPath becomes FfmpegTask's outputFile and imagePath
            // becomes its second input.
            io.reactivex.schedulers.Schedulers.io().scheduleDirect(FfmpegTask(videoPath, imagePath))
        }
    }

    /**
     * Reads the time= value of one ffmpeg output line as milliseconds, returning 0 when nothing
     * matches or the text cannot be parsed.
     */
    private fun parseProcessTime(result: String): Long {
        var videoTime: Long = 0
        // The lookbehind keeps only digits, colons and dots after time=, so a line with time=N/A
        // gives an empty match, which fails to parse and leaves 0.
        val regexVideoTime = "(?<=time=)[\\d:.]*"
        val rVideo = Pattern.compile(regexVideoTime).matcher(result)
        if (rVideo.find()) {
            val timeStr = rVideo.group()
            LogUtils.warn("RecordingShareDialogFragment", "parseMixProcess: $timeStr")
            @SuppressLint("SimpleDateFormat") val format = SimpleDateFormat("HH:mm:ss.S")
            // Parsing in GMT makes the Date's epoch millis equal the elapsed time; the fraction is
            // padded to three digits first, so "00:01:05.5" gives 65500 ms.
            format.timeZone = TimeZone.getTimeZone("GMT")
            // SimpleDateFormat's S reads the fraction as a plain millisecond count, so an unpadded
            // 00:00:02.04 would give 2004 ms; padded to 040 it gives 2040.
            val fraction = timeStr.substringAfter('.', "")
            val millisStr = if (fraction.isEmpty()) timeStr
            else timeStr.substringBefore('.') + "." + fraction.padEnd(3, '0').take(3)
            try {
                val dateD = format.parse(millisStr)
                if (dateD != null) {
                    videoTime = dateD.time
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        }
        return videoTime
    }

    /**
     * 加载封面
     */
    private fun loadCover() {
        // Glide's submit().get() blocks until the image arrives, so the fetch runs on an io
        // thread.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect {
            try {
                val coverBitmap = GlideSdk.getRequestManager(App.INSTANCE)
                    .asBitmap()
                    .load(coverUrl)
                    .skipMemoryCache(true)
                    .transform(RoundedCorners(7))
                    .submit().get()
                androidx.palette.graphics.Palette.from(coverBitmap).generate { palette ->
                    var color = ResourceUtils.getColor2(R.color.black)
                    palette?.run {
                        if (this.getDarkVibrantColor(0) != 0) {
                            color = this.getDarkVibrantColor(0)
                        } else if (this.getLightMutedColor(0) != 0) {
                            color = this.getLightMutedColor(0)
                        }
                    }
                    // Palette's asynchronous generate delivers this callback on the main thread,
                    // so drawShareImage moves the drawing and saving back onto an io thread.
                    drawShareImage(coverBitmap, color)
                }
            } catch (e: Exception) {
                if (AppConfig.isDebug()) {
                    e.printStackTrace()
                }
                // A failure while fetching the cover ends the pipeline here with a toast, and
                // ffmpeg is never started.
                view?.showToast(ResourceUtils.getString3(R.string.share_video_fail))
            }
        }
    }

    /**
     * 绘制分享图片
     */
    private fun drawShareImage(
        coverBitmap: Bitmap,
        color: Int
    ) {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect {
            try {
                val logoBitmap = BitmapFactory.decodeResource(context?.resources, R.drawable.ic_recording_share_icon)
                val coverBgBitmap = BitmapFactory.decodeResource(context?.resources, R.drawable.ic_audio_share_cover_bg)
                val coverLightBitmap = BitmapFactory.decodeResource(context?.resources, R.drawable.ic_audio_share_cover_light)
                val newBitmap = composeShareBitmap(color, coverBitmap, logoBitmap, coverBgBitmap, coverLightBitmap)
                val createImageFile = ImageUtils.createImageFile(context)
                val photoFilePath = createImageFile?.path
                // Saved as JPEG at quality 90 into a new image file; all five bitmaps are recycled
                // afterwards, so none may be used past this point.
                val isSuccess =
                    BitmapUtils2.saveToFile(newBitmap, Bitmap.CompressFormat.JPEG, 90, createImageFile)
                BitmapUtils2.recycle(newBitmap)
                coverBitmap.recycle()
                logoBitmap.recycle()
                coverBgBitmap.recycle()
                coverLightBitmap.recycle()
                // A failed save leaves sourcePath null, which startFfmpegTask turns into a failure
                // toast.
                sourcePath = if (isSuccess == true) photoFilePath else null
                LogUtils.warn(
                    "RecordingShareDialogFragment",
                    "photoFilePath: $photoFilePath -- isSuccess:$isSuccess"
                )
                // The encode starts only once the image is on disk, since FfmpegTask reads
                // sourcePath.
                startFfmpegTask(videoPath, outputPath)
            } catch (e: Exception) {
                if (AppConfig.isDebug()) {
                    e.printStackTrace()
                }
                view?.showToast(ResourceUtils.getString3(R.string.share_video_fail))
            }
        }
    }

    /**
     * 构建分享image bitmap
     */
    private fun composeShareBitmap(
        bgColor: Int,
        mCoverBitmap: Bitmap,
        logoBitmap: Bitmap,
        coverBgBitmap: Bitmap,
        coverLightBitmap: Bitmap
    ): Bitmap? {
        // Returns null only when the canvas bitmap cannot be allocated; an error later in drawing
        // still returns the partly drawn bitmap.
        var newBitmap: Bitmap? = null
        try {
            newBitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(newBitmap)
            val rect = Rect(0, 0, canvasSize, canvasSize)

            // 填充背景色
            canvas.drawColor(bgColor)
            // 绘制封面背景层
            val srcBgRect = Rect(0, 0, coverBgBitmap.width, coverBgBitmap.height)
            // Cover background band, centred and 764 wide: x runs from 32 to 796 and y from 20 to
            // 520.
            val destBgRect =
                Rect((rect.right - logoWidth) / 2, topMargin, (rect.right - logoWidth) / 2 + logoWidth, topMargin + coverHeight)
            canvas.drawBitmap(coverBgBitmap, srcBgRect, destBgRect, null)

            // 绘制封面头像
            val srcRect = Rect(0, 0, mCoverBitmap.width, mCoverBitmap.height)
            // The cover is a centred 400×400 square, with coverWidth used for both sides: x 214 to
            // 614, y 62 to 462. The light overlay reuses this rect so it lines up exactly.
            val destRect = Rect((rect.right - coverWidth) / 2, coverTop, (rect.right - coverWidth) / 2 + coverWidth, coverTop + coverWidth)
            canvas.drawBitmap(mCoverBitmap, srcRect, destRect, null)
            // 绘制封面亮光层
            val srcLightRect = Rect(0, 0, coverLightBitmap.width, coverLightBitmap.height)
            canvas.drawBitmap(coverLightBitmap, srcLightRect, destRect, null)


            // 绘制logo
            val fromRect = Rect(0, 0, logoBitmap.width, logoBitmap.height)
            // The logo is a 92×92 square at the bottom left: x 46 to 138, y 828 − 92 − 42 = 694 to
            // 786.
            val toRect = Rect(leftMargin, rect.bottom - logoHeight - bottomMargin, leftMargin + logoHeight, rect.bottom - bottomMargin)
            canvas.drawBitmap(logoBitmap, fromRect, toRect, null)
            // 绘制标题 1-2 lines
            val titleLayout = buildTextLayout(title, 60f, 734, Layout.Alignment.ALIGN_CENTER, 2)
            canvas.save()
            canvas.translate(46f, 506f)
            titleLayout.draw(canvas)
            canvas.restore()

            // 绘制来源
            val fromTextLayout =
                buildTextLayout(ResourceUtils.getString3(R.string.recording_share_from_app), 34f, 624, Layout.Alignment.ALIGN_NORMAL, 1)
            canvas.save()
            // The source and id lines sit right of the logo at x 158, 20 px past its edge, at y
            // 697 and 739.
            canvas.translate(158f, 697f)
            fromTextLayout.draw(canvas)
            canvas.restore()

            // 绘制id
            val userIdTextLayout = buildTextLayout(
                ResourceUtils.getFormattedString(R.string.recording_share_id_prefix, userId),
                34f, 624, Layout.Alignment.ALIGN_NORMAL, 1
            )
            canvas.save()
            canvas.translate(158f, 739f)
            userIdTextLayout.draw(canvas)
            canvas.restore()

        } catch (e: Exception) {
            LogUtils.error("Failed to merge image, return null", e.toString())
        } catch (e: OutOfMemoryError) {
            LogUtils.error("Failed to merge image, return null", e.toString())
        }
        return newBitmap
    }

    /**
     * Lays out white anti-aliased text and drops the size by 4 each time it wraps past maxLines. A
     * title needing three lines at 60 is retried at 56, then 52, until it fits. Null content is
     * laid out as empty text.
     */
    private fun buildTextLayout(
        content: String?,
        textSize: Float,
        maxWidth: Int,
        alignment: Layout.Alignment,
        maxLines: Int
    ): StaticLayout {
        val textPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            this.color = ResourceUtils.getColor2(R.color.white)
            this.textSize = textSize
        }
        val tempLayout = createStaticLayout(content ?: "", textPaint, maxWidth, alignment)
        LogUtils.warn("RecordingShareDialogFragment", "StaticLayout line count: ${tempLayout.lineCount}")
        // 如果超出最大行数，则字号减少一阶
        if (tempLayout.lineCount > maxLines) {
            return buildTextLayout(content, textSize - 4, maxWidth, alignment, maxLines)
        }
        return tempLayout
    }

    private fun createStaticLayout(
        content: String,
        textPaint: TextPaint,
        maxWidth: Int,
        alignment: Layout.Alignment,
    ): StaticLayout {
        // Both branches use the same settings: 1.2× line spacing, no extra spacing, font padding
        // included and no ellipsis, so overflow is handled only by buildTextLayout's shrinking.
        val lineSpacingMultiplier = 1.2f
        val lineSpacingExtra = 0.0f
        val direction = TextDirectionHeuristics.FIRSTSTRONG_LTR
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder
                .obtain(content, 0, content.length, textPaint, maxWidth)
                .setAlignment(alignment)
                .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
                .setTextDirection(direction)
                .setIncludePad(true)
                .setEllipsizedWidth(0)
                .setEllipsize(null)
                .build()
        } else {
            StaticLayout(
                content,
                textPaint,
                maxWidth,
                alignment,
                lineSpacingMultiplier,
                lineSpacingExtra,
                true
            )
        }
    }

    /**
     * Runs one encode: loops the share image at sourcePath as video over the audio of imagePath
     * and writes outputFile; sourcePath must already be set.
     */
    inner class FfmpegTask constructor(
        private val outputFile: String?,
        private val imagePath: String?
    ) : Runnable {
        override fun run() {
            // Without an output path nothing runs and no message reaches the view.
            outputFile ?: return
            val startTime = System.currentTimeMillis()
            val cmd: List<String>
            var duration = durationSeconds ?: 0
            // The length is capped at 599 seconds; a null duration becomes 0, which also turns off
            // the progress updates below.
            if (duration >= 600) {
                duration = 599
            }
            // The still image is looped as input at 0.1 fps and the audio is copied unchanged.
            // Video is encoded with libopenh264 at 15 fps with a keyframe interval of 30. -t
            // limits the length, -shortest stops at the shortest stream and -y overwrites an
            // existing output.
            cmd =
                listOf("-y", "-loop", "1", "-r", "0.1", "-i", "$sourcePath", "-i", "$imagePath", "-c:a", "copy", "-c:v", "libopenh264", "-allow_skip_frames", "1", "-g", "30", "-r", "15", "-t", "$duration", "-shortest", outputFile)
            LogUtils.debug("RecordingShareDialogFragment", "ffmpeg cmd:::$cmd")
            FFmpegUtils.getInstance().executeCommand(cmd, object : FFmpegUtils.ProcessCallback {
                override fun onProcessStarted(process: Process) {
                    ffmpegProcess = process
                }

                override fun onOutputLine(isError: Boolean, line: String) {
                    // Lines from both streams are parsed, since isError is ignored; lines without
                    // a time give 0 and are skipped.
                    val time = parseProcessTime(line)
                    if (time != 0L && duration != 0) {
                        // Encoding fills the second half: at 60000 ms into a 120 s duration, 50 +
                        // 60000 × 50 / 1000 / 120 = 75.
                        val value = (50 + (time * 50f / 1000 / duration)).toInt()
                        view?.showError(value)
                    }
                }

                override fun onFinished(isSuccess: Boolean) {
                    LogUtils.warn(
                        "RecordingShareDialogFragment",
                        "ffmpeg time: " + (System.currentTimeMillis() - startTime) / 1000 + ", success: " + isSuccess
                    )
                    // Clearing the handle keeps a later loadData from destroying a process that
                    // has already finished.
                    ffmpegProcess = null
                    // In audio-only mode imagePath is the caller's mediaUrl, so only a downloaded
                    // file is deleted; the share image is always removed.
                    if (!audioOnly) {
                        FileUtils.deleteFile(imagePath!!)
                    }
                    FileUtils.deleteFile(sourcePath!!)
                    // Success is reported through showEmpty and failure through a toast.
                    if (isSuccess) {
                        view?.showEmpty()
                    } else {
                        val tips = ResourceUtils.getString3(R.string.share_video_fail)
                        view?.showToast(tips)
                    }
                }
            })
        }
    }
}
