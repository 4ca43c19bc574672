package com.lorrenia.quasato.uploader.network

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.RandomAccessFile

/**
 * One slice of a file as a request body: length bytes from offset.
 */
class SliceRequestBody(private val filePath: String, private val offset: Long, private val length: Long) : RequestBody() {

    override fun contentType(): MediaType? = MediaType.parse("application/offset+octet-stream")

    override fun contentLength(): Long = length

    override fun writeTo(sink: BufferedSink) {
        RandomAccessFile(filePath, "r").use { file ->
            file.seek(offset)
            val buffer = ByteArray(8192)
            var left = length
            while (left > 0) {
                val read = file.read(buffer, 0, minOf(buffer.size.toLong(), left).toInt())
                if (read < 0) break
                sink.write(buffer, 0, read)
                left -= read
            }
        }
    }
}
