package com.quasato.lorrenia.capturelib.media

import android.media.MediaExtractor
import android.media.MediaFormat

/**
 * Holds its extractor in a shared field, so calls from several threads overwrite one another's
 * instance; the extractor is released at the end of each call.
 */
object VideoTrackInspector {
    /**
     * Declared but not consulted: any MIME containing "video" counts.
     */
    private val SUPPORTED_MIME_TYPES = arrayOf("video/mp4")
    lateinit var mExtractor: MediaExtractor

    /**
     * 检查视频中视频轨道是否存在
     */
    fun hasVideoTrack(input: String): Boolean {
        val mimeType = getVideoMimeType(input)
        // An empty MIME string means no video track was found or the source could not be read.
        return mimeType.isNotEmpty()
    }

    /**
     * 获取视频轨道mime值
     */
    private fun getVideoMimeType(videoPath: String): String {
        var mime = ""
        try {
            mExtractor = MediaExtractor()
            mExtractor.setDataSource(videoPath, null)
            for (i in 0 until mExtractor.trackCount) {
                val format = mExtractor.getTrackFormat(i)
                if (format.containsKey(MediaFormat.KEY_MIME)) {
                    val mime = format.getString(MediaFormat.KEY_MIME)
                    if (mime!!.contains("video")) {
                        // Returns the first video track found, unlike MediaUtils, which keeps the
                        // last.
                        return mime
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (this::mExtractor.isInitialized) {
                mExtractor.release()
            }
        }
        return mime
    }
}
