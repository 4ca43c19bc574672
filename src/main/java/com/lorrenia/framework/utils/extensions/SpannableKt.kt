/*
 * Helpers for building styled text. A builder can append text with a span covering just that text.
 * In a SpannableString, "{img0}", "{img1}" and so on can be replaced by ImageSpans, one per given
 * bitmap in array order.
 */
package com.lorrenia.framework.utils.extensions

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan

fun SpannableStringBuilder.append(text: CharSequence, span: Any) {
    val textLength = text.length
    append(text)
    // After append, the new text runs from length - textLength to length: appending "cd" to "ab"
    // gives the span range 2..4.
    setSpan(span, length - textLength, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
}

/**
 * 在要替换成图片的文本中加入"{imgindex}"标识占位符, 然后再替换 spannable 的时候就可以用这里的示例来处理.
 *
 * 返回替换后所有占位符的增长长度
 */
fun SpannableString.replaceImageSpan(context: Context?, images: Array<Bitmap>?): Int {
    val str = toString()
    var lengthOffset = 0
    if (images != null && context != null) {
        for ((index, key) in images.withIndex()) {
            val matchStr = "{img$index}"
            // The length is counted before the search, so the first missing placeholder also adds
            // its length. With two images and only "{img0}" present the result is 12.
            lengthOffset += matchStr.length
            // Only the first occurrence of each placeholder gets an image, and the search runs on
            // the text as it was on entry.
            val startPos = str.indexOf(matchStr)
            if (startPos < 0) {
                // Stopping here leaves later images unused even if their placeholders exist.
                break
            }
            setSpan(ImageSpan(context, key), startPos, startPos + matchStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    return lengthOffset
}

fun SpannableStringBuilder.appendSpan(text: CharSequence, span: Any) = append(text, span)

/** replaceImageSpan for images given one by one: image i takes the place of "{img<i>}". */
fun SpannableString.replaceImageSpans(context: Context?, vararg images: Bitmap): Int =
    replaceImageSpan(context, arrayOf(*images))
