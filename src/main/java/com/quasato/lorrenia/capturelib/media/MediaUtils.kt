/*
 * Stateless media helpers for recording: dp conversion and duration text, probing video files with
 * MediaExtractor and MediaMetadataRetriever, and preparing recording folders. loadLyricSentences
 * cuts a lyric file down to the sentences inside an audio trim window and appends them to a
 * caller-owned list. getLyricEffects later reads that list and maps a playback time to TextStyle
 * overlays. Its time lookup relies on the sentences being in ascending start order. Display
 * metrics and storage folders come from the App.INSTANCE application object.
 */
package com.quasato.lorrenia.capturelib.media

import android.content.ContentResolver
import android.content.Context
import android.graphics.Color
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.DisplayMetrics
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.general.recorder.ui.lyric.shortvideo.CubicBezierInterpolator
import com.lorrenia.quasato.utils.NativeLibLoader
import com.lorrenia.quasato.utils.StorageUtils
import com.lorrenia.stvideosdk.core.model.TextStyle
import java.io.File
import java.io.IOException

object MediaUtils {
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 10dp at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * Falls back to the URI's own path when the provider returns no cursor; the cursor is closed
     * before returning.
     */
    fun getPathFromUri(contentResolver: ContentResolver, contentURI: Uri): String? {
        val result: String?
        val cursor = contentResolver.query(contentURI, null, null, null, null)
        if (cursor == null) {
            result = contentURI.path
        } else {
            cursor.moveToFirst()
            val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            // If getString throws, null is returned, and the finally block still closes the cursor
            // on that path.
            try {
                result = cursor.getString(idx)
            } catch (e: Exception) {
                return null
            } finally {
                cursor.close()
            }

        }
        return result
    }

    /**
     * Read from App.INSTANCE on every access rather than cached.
     */
    val screenMetrics: DisplayMetrics
        get() = App.INSTANCE.resources.displayMetrics

    /**
     * Same rounding as the Context overload, but it uses the application's display metrics, so no
     * Context is needed.
     */
    fun dpToPx(dp: Int): Int {
        val scale = screenMetrics.density
        return (dp.toFloat() * scale + 0.5f).toInt()
    }

    /**
     * Treats the argument as whole seconds: under an hour gives mm:ss, otherwise hh:mm:ss. For
     * example, 125 gives minute 2 and second 5, "02:05". 3725 gives minute 62, then hour 1, minute
     * 2 and second 3725 - 3600 - 120 = 5, "01:02:05".
     */
    fun formatDuration(duration: Long): String {
        if (duration <= 0) {
            return "00:00"
        }
        val seconds = duration.toInt()
        var minute = seconds / 60
        val second: Int
        if (minute < 60) {
            second = seconds % 60
            return padZero(minute) + ":" + padZero(second)
        }
        val hour = minute / 60
        // An hour count above 99 would need three digits, so the text is pinned to 99:59:59.
        if (hour > 99) {
            return "99:59:59"
        }
        minute = minute % 60
        second = (duration - hour.toLong() * 3600 - minute.toLong() * 60).toInt()
        return padZero(hour) + ":" + padZero(minute) + ":" + padZero(second)
    }

    /**
     * Prefixes a zero only for 0..9; negatives and values with two or more digits come back as
     * plain text.
     */
    private fun padZero(num: Int): String {
        return if (num in 0..9) {
            "0$num"
        } else {
            num.toString() + ""
        }
    }

    /**
     * Scans every track and keeps the last one whose MIME type contains "video", so with two video
     * tracks the second wins. It returns null for an empty path, for no video track, or when
     * setDataSource fails; the failure is only printed.
     */
    fun getVideoTrackFormat(path: String): MediaFormat? {
        if (TextUtils.isEmpty(path)) {
            return null
        }
        var format: MediaFormat? = null
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(path)
            val trackCount = extractor.trackCount
            var i = 0
            while (i < trackCount) {
                val trackFormat = extractor.getTrackFormat(i)
                if (trackFormat.containsKey(MediaFormat.KEY_MIME)) {
                    val mime = trackFormat.getString(MediaFormat.KEY_MIME)
                    if (mime!!.contains("video")) {
                        format = extractor.getTrackFormat(i)
                    }
                }
                i++
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // The extractor is released on every path, including after a caught exception.
            extractor.release()
        }
        return format
    }

    /**
     * Reads KEY_DURATION of the last video track, which MediaFormat gives in microseconds, and
     * divides it by 1000 to get milliseconds.
     */
    fun getVideoDurationMs(path: String): Long {
        if (TextUtils.isEmpty(path)) {
            return -1
        }
        var duration = -1L
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(path)
            val trackCount = extractor.trackCount
            var i = 0
            while (i < trackCount) {
                val trackFormat = extractor.getTrackFormat(i)
                if (trackFormat.containsKey(MediaFormat.KEY_MIME)) {
                    val mime = trackFormat.getString(MediaFormat.KEY_MIME)
                    if (mime!!.contains("video")) {
                        duration = extractor.getTrackFormat(i).getLong(MediaFormat.KEY_DURATION)
                    }
                }
                i++
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            extractor.release()
        }
        // -1 / 1000 truncates to 0 in Long arithmetic, so a file with no readable video track
        // returns 0; only an empty path returns -1.
        return duration / 1000
    }

    /**
     * Returns width and height in pixels. An empty path, or missing or non-numeric metadata that
     * makes parseInt throw in the catch, yields (0, 0).
     */
    fun getVideoSize(path: String): Pair<Int, Int> {
        if (!TextUtils.isEmpty(path)) {
            val metaRetriever = MediaMetadataRetriever()
            try {
                metaRetriever.setDataSource(path)
                var width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                var height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                val rotation = Integer.parseInt(
                    metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                )
                // Swaps so the pair matches the displayed orientation, e.g. a clip stored as
                // 1920x1080 with rotation 90 reports (1080, 1920).
                if (rotation == 90 || rotation == 270) {
                    val temp = width
                    //Height和Width是相反的
                    width = height
                    height = temp
                }
                return Pair(Integer.parseInt(width), Integer.parseInt(height))
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                metaRetriever.release()
            }
        }
        return Pair(0, 0)
    }


    /**
     * An empty argument builds a path from StorageUtils.getRecordPath plus
     * NativeLibLoader.getRecordDirName without creating it. A non-empty argument is passed to
     * FileUtils.deleteFile first and then returned unchanged.
     */
    fun resolveRecordDir(context: Context, recordDirPath: String): String {
        val recordRootDir = StorageUtils.getRecordPath(context.applicationContext)
        return if (TextUtils.isEmpty(recordDirPath)) {
            recordRootDir + File.separator + NativeLibLoader.getRecordDirName()
        } else {
            FileUtils.deleteFile(File(recordDirPath))
            recordDirPath
        }
    }

    /**
     * 创建录制视频目录
     */
    fun createCaptureDir(): String {
        // Uses the external files directory when it exists, else the internal files directory, and
        // creates the capture subfolder under it on demand.
        val context = App.INSTANCE
        var recordVideoDir = FileUtils.getExternalFilesDir(context.applicationContext)
        if (null == recordVideoDir || !recordVideoDir.exists()) {
            recordVideoDir = FileUtils.getFilesDir(context.applicationContext)
        }

        val recordRootDir = File(recordVideoDir, "capture")
        if (!recordRootDir.exists()) {
            FileUtils.createDirectory(recordRootDir)
        }

        // Each call gets a folder named after the current milliseconds, so two calls in the same
        // millisecond share one folder.
        val recordDir = File(recordRootDir, System.currentTimeMillis().toString())
        if (!recordDir.exists()) {
            FileUtils.createDirectory(recordDir)
        }

        return recordDir.absolutePath
    }

    /**
     * 加载歌词信息
     */
    fun loadLyricSentences(
        captureAudioModel: CaptureAudioModel,
        lyricSentences: ArrayList<LyricSentence>
    ) {
        // A null lyricPath or a missing file returns without touching the list. Results are
        // appended, so entries already in the list are kept.
        val lyricFile = File(captureAudioModel.lyricPath ?: return)
        if (!lyricFile.exists()) {
            return
        }

        val lyricInfo = LyricInfo.fromFile(lyricFile.absolutePath)
        if (lyricInfo != null) {
            lyricInfo.buildMultiLineForRecord(40)
            if (lyricInfo.lyric.isEmpty()) {
                return
            }
            //句子匹配
            val trimStartTime = captureAudioModel.trimStartTime + captureAudioModel.startTime
            val trimDuration = captureAudioModel.duration + trimStartTime

            for (lineBean in lyricInfo.lyric) {
                // Lines starting before the window are skipped. The first line ending past the
                // window end returns at once, e.g. a line at 3000 lasting 6000 ends at 9000 >
                // 8000, so no later line is examined.
                if (lineBean.startTime < trimStartTime) {
                    continue
                }

                if (lineBean.startTime + lineBean.duration > trimDuration) {
                    return
                }

                if (lineBean.sentences.isNotEmpty()) {
                    for (i in 0 until lineBean.sentences.size) {
                        val subLine = lineBean.sentences[i] as LyricInfo.LyricSentence
                        if (subLine.startTime < trimStartTime) {
                            continue
                        }
                        // The check uses the sentence's own duration, so a sentence is dropped
                        // only if it ends after the window end.
                        if (subLine.startTime + subLine.duration > trimDuration) {
                            // break ends only this line's sentences; the outer loop goes on to the
                            // next line.
                            break
                        }

                        // Each kept sentence is copied field by field into a new LyricSentence.
                        val addSentence = LyricSentence()
                        addSentence.startTime = subLine.startTime
                        addSentence.duration = subLine.duration
                        addSentence.text = subLine.text
                        lyricSentences.add(addSentence)
                    }
                }
            }
        }
    }

    /**
     * 获取歌词
     */
    fun getLyricEffects(
        scentences: List<LyricSentence>,
        timestamp: Long,
        bgColor: Int
    ): ArrayList<TextStyle> {
        val styles = ArrayList<TextStyle>()
        val cubicBezierInterpolator = CubicBezierInterpolator()
        // Empty input gives an empty list.
        if (scentences.isEmpty()) {
            return styles
        }

        //只有一句歌词或还未到第二句的情况
        if (scentences.size == 1 || timestamp < (scentences[1].startTime ?: 0)) {
            val tStyle = TextStyle()
            tStyle.text = scentences[0].text
            tStyle.color = Color.WHITE
            tStyle.maxLines = 3
            tStyle.backgroundColor = bgColor
            styles.add(tStyle)
            return styles
        }

        //超过歌词长度部分
        if (timestamp >= (scentences[scentences.size - 1].startTime
                ?: 0) + (scentences[scentences.size - 1].duration ?: 0)
        ) {
            val tStyle = TextStyle()
            tStyle.text = scentences[scentences.size - 1].text
            tStyle.color = Color.WHITE
            tStyle.maxLines = 3
            tStyle.backgroundColor = bgColor
            styles.add(tStyle)
            return styles
        }

        //寻找开始时间
        styles.clear()
        // Looks for i with start(i) <= timestamp < start(i+1); the last sentence has no upper
        // bound. With ascending start times one i matches, and if none matches the list comes back
        // empty.
        for (i in 1 until scentences.size) {
            val curSentence = scentences[i]
            val nextSentence =
                if (i < scentences.size - 1) {
                    scentences[i + 1]
                } else {
                    null
                }
            val preSentence = scentences[i - 1]
            // Animation length is the sentence duration capped at 400 ms, e.g. durations of 1000
            // and 250 give 400 and 250.
            val animationDuration = if ((curSentence.duration
                    ?: 0) > 400
            ) 400 else curSentence.duration ?: 0
            val curStartTime = curSentence.startTime ?: 0
            //最后一句没有下一句，结束时间不设上限
            val nextStartTime = if (nextSentence == null) Int.MAX_VALUE else nextSentence.startTime ?: 0
            if (curStartTime <= timestamp && nextStartTime > timestamp) {
                // Reached with timestamp - curStartTime >= 0, so this branch needs
                // animationDuration > 0 and the division below never divides by zero. E.g. start
                // 5000, duration 1000, timestamp 5200 passes 200 / 400 = 0.5 to the interpolator.
                if (timestamp - curStartTime < animationDuration) {
                    //动画
                    val coeffcient =
                        cubicBezierInterpolator.getInterpolation((timestamp - curStartTime).toFloat() / animationDuration)
                    //remove last line
                    val preTextStyle = TextStyle()
                    preTextStyle.text = preSentence.text
                    preTextStyle.color = Color.WHITE
                    preTextStyle.maxLines = 3
                    preTextStyle.backgroundColor = bgColor
                    // The same coefficient drives both lines: the previous line shrinks from full
                    // size while its offset goes from 0 to -0.6, and the current line grows from 0
                    // while its offset falls from 0.6 to 0.
                    preTextStyle.scale = 1 - coeffcient
                    preTextStyle.offsetY = -0.6f * coeffcient
                    styles.add(preTextStyle)
                    //add current line
                    val curTextStyle = TextStyle()
                    curTextStyle.text = curSentence.text
                    curTextStyle.color = Color.WHITE
                    curTextStyle.maxLines = 3
                    curTextStyle.backgroundColor = bgColor
                    curTextStyle.scale = coeffcient
                    curTextStyle.offsetY = 0.6f * (1f - coeffcient)
                    styles.add(curTextStyle)
                    AppLog.info("getLyricSentenceByTimestamp---->timestamp:$timestamp---->nextStartTime$nextStartTime---->coeffcient:$coeffcient ---->index:$i")
                } else {
                    //无动画
                    val curTextStyle = TextStyle()
                    // After the animation window only the current sentence is shown, at default
                    // scale and offset.
                    curTextStyle.text = scentences[i].text
                    curTextStyle.color = Color.WHITE
                    curTextStyle.maxLines = 3
                    curTextStyle.backgroundColor = bgColor
                    styles.add(curTextStyle)
                }
                // Stops at the first matching index.
                break
            }
        }
        return styles
    }
}
