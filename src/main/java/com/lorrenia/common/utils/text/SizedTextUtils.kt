/*
 * Wraps text in a SpannableString whose characters from index from up to, but not including, end
 * use the given absolute pixel size.
 */
@file:JvmName("SizedTextUtils")

package com.lorrenia.common.utils.text

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan

fun buildSizedText(from: Int, end: Int, text: String, textSize: Int): SpannableString {
    return SpannableString(text).apply {
        setSpan(AbsoluteSizeSpan(textSize), from, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
