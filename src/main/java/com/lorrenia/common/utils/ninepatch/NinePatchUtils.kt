package com.lorrenia.common.utils.ninepatch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.NinePatchDrawable

/**
 * Turns a downloaded nine-patch image into a NinePatchDrawable. A bitmap that carries a compiled
 * chunk uses it; a raw .9.png (as a server sends it) has its one-pixel border read: black pixels
 * on the top and left edges mark the stretchable spans, those on the bottom and right edges the
 * content padding, and the border is cut off. A bitmap without border marks stretches at its
 * middle pixel.
 */
object NinePatchUtils {

    private const val MARK = 0xFF000000.toInt()

    @JvmStatic
    fun createNinePatchDrawable(context: Context, bitmap: Bitmap, srcName: String?): NinePatchDrawable {
        val compiled = bitmap.ninePatchChunk
        if (compiled != null && NinePatch.isNinePatchChunk(compiled)) {
            val chunk = NinePatchChunk.parse(compiled)
            return NinePatchDrawable(context.resources, bitmap, compiled, chunk.padding, srcName)
        }
        val chunk = NinePatchChunk.createEmptyChunk()
        var image = bitmap
        if (hasBorderMarks(bitmap)) {
            val w = bitmap.width
            val h = bitmap.height
            chunk.xDivs.addAll(spans(w - 2) { bitmap.getPixel(it + 1, 0) })
            chunk.yDivs.addAll(spans(h - 2) { bitmap.getPixel(0, it + 1) })
            spans(w - 2) { bitmap.getPixel(it + 1, h - 1) }.let {
                if (it.isNotEmpty()) {
                    chunk.padding.left = it.first().start
                    chunk.padding.right = w - 2 - it.last().stop
                }
            }
            spans(h - 2) { bitmap.getPixel(w - 1, it + 1) }.let {
                if (it.isNotEmpty()) {
                    chunk.padding.top = it.first().start
                    chunk.padding.bottom = h - 2 - it.last().stop
                }
            }
            image = Bitmap.createBitmap(bitmap, 1, 1, w - 2, h - 2)
            image.density = bitmap.density
        } else {
            chunk.xDivs.add(Div(bitmap.width / 2, bitmap.width / 2 + 1))
            chunk.yDivs.add(Div(bitmap.height / 2, bitmap.height / 2 + 1))
        }
        chunk.colors = IntArray((chunk.xDivs.size * 2 + 1) * (chunk.yDivs.size * 2 + 1)) { NinePatchChunk.NO_COLOR }
        return NinePatchDrawable(context.resources, image, chunk.toBytes(), chunk.padding, srcName)
    }

    @JvmStatic
    fun createNinePatch(context: Context, bitmap: Bitmap, srcName: String?) = createNinePatchDrawable(context, bitmap, srcName)

    @JvmStatic
    fun toNinePatch(context: Context, bitmap: Bitmap, srcName: String?) = createNinePatchDrawable(context, bitmap, srcName)

    @JvmStatic
    fun createDrawable(context: Context, bitmap: Bitmap, srcName: String?) = createNinePatchDrawable(context, bitmap, srcName)

    /** A raw nine-patch: transparent corners and at least one black mark on the top edge. */
    private fun hasBorderMarks(bitmap: Bitmap): Boolean {
        if (bitmap.width < 3 || bitmap.height < 3 || bitmap.getPixel(0, 0) != 0) return false
        return (1 until bitmap.width - 1).any { bitmap.getPixel(it, 0) == MARK }
    }

    /** The runs of black pixels along an edge of the given length. */
    private fun spans(length: Int, pixel: (Int) -> Int): List<Div> {
        val result = ArrayList<Div>()
        var start = -1
        for (i in 0..length) {
            val marked = i < length && pixel(i) == MARK
            if (marked && start < 0) start = i
            if (!marked && start >= 0) {
                result.add(Div(start, i))
                start = -1
            }
        }
        return result
    }
}
