/*
 * Luban compression predicate that returns false for a GIF path and true otherwise, checking the
 * constructor's path rather than the argument it receives.
 */
package com.lorrenia.quasato.familylib.upload

import com.lorrenia.framework.utils.ImageUtils
import top.zibin.luban.CompressionPredicate

/**
 * 图片压缩过滤条件
 */
class CompressFilter(private val path: String) : CompressionPredicate {
    override fun apply(str: String?): Boolean {
        return !ImageUtils.isGifPath(path)
    }
}
