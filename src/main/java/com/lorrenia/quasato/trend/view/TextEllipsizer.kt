/*
 * Shortens text so it fits in a set number of lines at a given pixel width, ending it with "...".
 * It measures the text with a StaticLayout using the TextView's paint. It then cuts the last
 * allowed line by a number of characters based on how wide "..." is, and moves the cut back to a
 * whole code point.
 */
package com.lorrenia.quasato.trend.view

import android.graphics.Color
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.widget.TextView

/**
 * 设置TextView显示省略文字
 * @param originText TextView要显示的文字
 * @param width 圈出的文字的宽度 px
 * @param textView 要显示的textView
 * @param maxLines 文字显示最大行数
 */
fun ellipsizeText(originText: CharSequence, width: Int, textView: TextView, maxLines: Int) {
    // Stops a tapped clickable span from painting a highlight over the text.
    textView.highlightColor = Color.TRANSPARENT//消除点击时背景色
    val textPaint = textView.paint
    if (originText.isEmpty()) {
        textView.text = originText
        return
    }
    //拿到textView要判断的文字
    val staticLayout = StaticLayout(originText, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0.0f, false)
    if (staticLayout.lineCount <= maxLines) {
        textView.text = originText
    } else {//超过指定行数就要截取
        // These are the character offsets of the last allowed line, because line indexes start at
        // 0.
        val tempStart = staticLayout.getLineStart(maxLines - 1)
        val tempEnd = staticLayout.getLineEnd(maxLines - 1)
        val tempStaticLayout = StaticLayout("...", textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0.0f, false)
        // This is how many characters of "..." fit on one line, which is 3 when the width holds
        // all of it.
        val i = tempStaticLayout.getLineEnd(0)
        //最后一行的字符数是"..."字符数的几倍
        val j = (tempEnd - tempStart) / i
        //字符串中有emoji字符时，直接按长度截取可能只截到半个字符，
        //所以寻找最后一个完整字符的位置。
        try {
            // With i = 3 and a last line from 40 to 60, j is 6, so 9 characters are dropped and
            // cutEnd is 51.
            val cutEnd = when (j) {
                0 -> tempEnd - 1
                1 -> tempEnd - i
                2 -> tempEnd - 2 * i
                else -> tempEnd - 3 * i
            }
            val text = originText.toString()
            var k = 0
            // Counts whole code points whose end offset is at or before cutEnd, so an emoji is
            // never split between its two UTF-16 units.
            while (text.offsetByCodePoints(0, k + 1) <= cutEnd) {
                k++
            }
            k = text.offsetByCodePoints(0, k)
            textView.text = SpannableStringBuilder(originText, 0, k).append("...")
        } catch (e: Exception) {
            // If any step throws, the full text is shown without ellipsizing.
            textView.text = originText
        }

    }
}
