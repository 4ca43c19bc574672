/*
 * Holds one SVGAParser built from the application instance and passes SVGA files on disk to it
 * along with the caller's callback.
 */
package com.lorrenia.live.module.gift.svga

import com.opensource.svgaplayer.SVGAParser
import com.lorrenia.framework.App
import java.io.File
import java.io.FileInputStream

/**
 * @description: 用于解析礼物资源包中的SVGA文件
 */
object SvgaFileLoader {
    private val svgaParser = SVGAParser(App.INSTANCE)
    fun getParser(): SVGAParser {
        return svgaParser
    }

    fun loadSvgaFile(filePath: String, callback: SVGAParser.c) {
        val file = File(filePath)
        // A missing path, a directory, or any exception while opening or passing the stream ends
        // in callback.f() instead of the parse call.
        if (file.exists() && file.isFile) {
            try {
                val inputStream = FileInputStream(file)
                svgaParser.f(inputStream, "", callback)
            } catch (ex: Exception) {
                ex.printStackTrace()
                callback.f()
            }
        } else {
            callback.f()
        }
    }
}
