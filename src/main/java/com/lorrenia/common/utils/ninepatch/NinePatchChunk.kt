package com.lorrenia.common.utils.ninepatch

import android.graphics.Rect
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The nine-patch chunk that NinePatchDrawable takes (Android's Res_png_9patch in its serialized
 * form): a 32-byte header (wasDeserialized, the counts of x divs, y divs and colours, the offsets,
 * the padding), then the x divs, the y divs and one colour per region, all in native byte order.
 */
class NinePatchChunk {
    val xDivs: MutableList<Div> = ArrayList()
    val yDivs: MutableList<Div> = ArrayList()
    val padding = Rect()
    var colors: IntArray = IntArray(0)

    fun toBytes(): ByteArray {
        val size = HEADER_SIZE + (xDivs.size + yDivs.size) * 2 * 4 + colors.size * 4
        val buffer = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder())
        buffer.put(1.toByte())
        buffer.put((xDivs.size * 2).toByte())
        buffer.put((yDivs.size * 2).toByte())
        buffer.put(colors.size.toByte())
        // The offsets are filled in by the framework when it reads the chunk.
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(padding.left)
        buffer.putInt(padding.right)
        buffer.putInt(padding.top)
        buffer.putInt(padding.bottom)
        buffer.putInt(0)
        for (div in xDivs + yDivs) {
            buffer.putInt(div.start)
            buffer.putInt(div.stop)
        }
        colors.forEach { buffer.putInt(it) }
        return buffer.array()
    }

    companion object {
        private const val HEADER_SIZE = 32

        /** Colour of a region that is not one solid colour. */
        const val NO_COLOR = 0x00000001

        @JvmStatic
        fun createEmptyChunk() = NinePatchChunk()

        /** Reads a serialized chunk (as Bitmap.getNinePatchChunk() returns it). */
        @JvmStatic
        fun parse(data: ByteArray): NinePatchChunk {
            val buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder())
            require(data.size >= HEADER_SIZE && buffer.get() != 0.toByte()) { "not a nine-patch chunk" }
            val chunk = NinePatchChunk()
            val xCount = buffer.get().toInt() and 0xff
            val yCount = buffer.get().toInt() and 0xff
            val colorCount = buffer.get().toInt() and 0xff
            buffer.getInt()
            buffer.getInt()
            chunk.padding.left = buffer.getInt()
            chunk.padding.right = buffer.getInt()
            chunk.padding.top = buffer.getInt()
            chunk.padding.bottom = buffer.getInt()
            buffer.getInt()
            for (i in 0 until xCount / 2) chunk.xDivs.add(Div(buffer.getInt(), buffer.getInt()))
            for (i in 0 until yCount / 2) chunk.yDivs.add(Div(buffer.getInt(), buffer.getInt()))
            chunk.colors = IntArray(colorCount) { buffer.getInt() }
            return chunk
        }
    }
}
