/*
 * Cuts text that would run past a maximum number of lines at a given pixel width and appends a
 * clickable suffix that restores the full text. The text is measured with a StaticLayout using the
 * TextView's paint. The cut falls on a code-point boundary, so surrogate pairs stay whole. Any
 * exception falls back to the full text.
 */
@file:JvmName("TextEllipsizer")

package com.lorrenia.quasato.newdetail.comment

import android.graphics.Color
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.hashtag.BaseTagSpan
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper

fun ellipsize(originText: CharSequence, width: Int, textView: TextView, maxLine: Int) {
    // A transparent highlight hides the press background on the clickable suffix.
    textView.highlightColor = Color.TRANSPARENT
    val textPaint = textView.paint
    val more = ResourceUtils.getString3(R.string.more)
    if (originText.isEmpty()) {
        textView.text = originText
        return
    }

    val sl = StaticLayout(originText, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false)
    if (sl.lineCount <= maxLine) {
        //没有超过最大行数，原样显示
        textView.text = originText
    } else {
        val lineStart = sl.getLineStart(maxLine - 1)
        val lineEnd = sl.getLineEnd(maxLine - 1)
        val layout = StaticLayout(".." + more, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false)
        // This is the character count of the suffix's first line, not a pixel width.
        val moreLineWidth = layout.getLineEnd(0)
        val tailOffset: Int


        // The cut is a multiple of the suffix length, chosen by how many suffix lengths fit in the
        // last allowed line. A 20-character line with a 6-character suffix gives 20 / 6 = 3 and
        // cuts 18 characters. A 4-character line cuts 1.
        when ((lineEnd - lineStart) / moreLineWidth) {
            0 -> tailOffset = 1
            1 -> tailOffset = moreLineWidth
            2 -> tailOffset = moreLineWidth * 2
            else -> tailOffset = moreLineWidth * 3
        }

        try {
            val endIndex = lineEnd - tailOffset

            val originTextString = originText.toString()
            var count = 0
            // Stops at the first code-point count whose offset passes endIndex, so the cut lands
            // on the last boundary at or before it. A negative endIndex gives 0.
            while (true)
                if (originTextString.offsetByCodePoints(0, ++count) > endIndex) break
            val offsetIndex = originTextString.offsetByCodePoints(0, count - 1)

            val origin = SpannableStringBuilder(originText, 0, offsetIndex)
            val spannable = origin.append("..").append(more)
            val expandSpan = object : BaseTagSpan() {
                override fun onClick(widget: View) {
                    textView.text = originText
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = HashTagHelper.normalTextColor
                    ds.isUnderlineText = false
                    ds.clearShadowLayer()
                }
            }
            spannable.setSpan(expandSpan, spannable.length - more.length, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = spannable
        } catch (e: Exception) {
            textView.text = originText
        }
    }
}
