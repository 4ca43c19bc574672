package com.lorrenia.quasato.uploader.utils

import android.app.ActivityManager
import android.content.Context
import com.lorrenia.framework.utils.ProcessUtils
import java.io.File
import java.io.RandomAccessFile
import java.security.MessageDigest

/**
 * File and process helpers of the uploader: sizes, MD5 digests of files, slices and strings.
 */
object UploadUtils {

    /** The file's size, 0 when it doesn't exist. */
    @JvmStatic
    fun fileLength(path: String?): Long = if (path.isNullOrEmpty()) 0 else File(path).length()

    /** The file's MD5 in hex, null when it can't be read. */
    @JvmStatic
    fun fileMd5(file: File): String? = calculateChecksum(file, 0, file.length())

    /** The MD5 in hex of length bytes from offset, null when the file can't be read. */
    @JvmStatic
    fun calculateChecksum(file: File, offset: Long, length: Long): String? {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            RandomAccessFile(file, "r").use { raf ->
                raf.seek(offset)
                val buffer = ByteArray(8192)
                var left = length
                while (left > 0) {
                    val read = raf.read(buffer, 0, minOf(buffer.size.toLong(), left).toInt())
                    if (read < 0) break
                    digest.update(buffer, 0, read)
                    left -= read
                }
            }
            hex(digest.digest())
        } catch (e: Exception) {
            null
        }
    }

    /** The MD5 in hex of the text. */
    @JvmStatic
    fun digest(text: String): String = hex(MessageDigest.getInstance("MD5").digest(text.toByteArray()))

    @JvmStatic
    fun isMainProcess(context: Context): Boolean = ProcessUtils.isMainProcess(context)

    /** The name and importance of the process with this pid, for logs. */
    @JvmStatic
    fun getUploaderProcessStatus(context: Context, pid: Int): String {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val info = manager?.runningAppProcesses?.firstOrNull { it.pid == pid } ?: return "unknown($pid)"
        return "${info.processName}(${info.importance})"
    }

    private fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
