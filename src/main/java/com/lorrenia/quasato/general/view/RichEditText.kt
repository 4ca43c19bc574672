/*
 * Treats every BaseTagSpan in the text as one unit for the cursor, for deletion and for typing.
 * onSelectionChanged moves a caret or range out of the inside of a tag. The input filter turns a
 * one-character delete at a tag's end into selecting the tag. The wrapped InputConnection moves
 * the selection ends past tags, and deletes the selected range, before the IME commits or composes
 * text.
 */
package com.lorrenia.quasato.general.view

import android.content.Context
import android.text.InputFilter
import android.text.Selection
import android.text.Spannable
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText
import com.lorrenia.quasato.general.view.hashtag.BaseTagSpan

/**
 * EditText 的基础封装, 避免光标进入话题标签
 */
class RichEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditText(context, attrs, defStyleAttr) {

    /**
     * The previous selection, used by onSelectionChanged to spot a caret turning into a range.
     */
    private var selectionStart = 0
    private var selectionEnd = 0

    /**
     * 屏蔽删除话题标签
     */
    private val hashTagFilter = InputFilter { source, start, end, dest, dstart, dend ->
        if ((source == null || source.isEmpty()) && dend - dstart == 1 && dest is Spannable) {
            // Only a single-character deletion qualifies. findSpanAt matches a tag ending exactly
            // at dend, so the character being removed is the tag's last one.
            val span = findSpanAt(dest, dend, BaseTagSpan::class.java)
            if (span != null) {
                // Posted so that the selection is set after this edit pass. Each end moves one
                // character inward, so snapRangeToSpans finds this tag at both ends and widens to
                // it: for tag [5,10] the code selects 6..9, which then snaps to 5..10. A tag at 0
                // keeps its start, and the clamps keep start <= end.
                post {
                    var spanStart = dest.getSpanStart(span)
                    var spanEnd = dest.getSpanEnd(span)
                    if (spanStart > 0) spanStart += 1
                    if (spanStart > spanEnd) spanStart = spanEnd
                    spanEnd -= 1
                    if (spanEnd < spanStart) spanEnd = spanStart
                    if (spanStart >= 0 && spanEnd >= 0)
                        Selection.setSelection(dest, spanStart, spanEnd)
                }
                // Returning the original character cancels the deletion. The first backspace
                // selects the tag, and a second one, now wider than one character, deletes it.
                return@InputFilter dest.subSequence(dstart, dend)
            }
        }
        return@InputFilter null
    }

    init {
        // This assignment replaces the whole filter array, including any filters set from XML
        // attributes.
        filters = arrayOf(hashTagFilter)
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        // Computed from the stored previous selection before it is overwritten. The fields are
        // updated before setSelection because that call re-enters this method, which then sees a
        // range rather than a caret and finds nothing more to snap.
        val selectExpanding = selectionStart == selectionEnd && selStart != selEnd
        selectionStart = selStart
        selectionEnd = selEnd
        val range = if (selectExpanding)
            snapRangeToSpans(selStart, selEnd)
        else
            snapSelection(selStart, selEnd)
        if (range[0] != selStart || range[1] != selEnd)
            Selection.setSelection(text as Spannable, range[0], range[1])
        super.onSelectionChanged(selStart, selEnd)
    }

    private fun snapSelection(start: Int, end: Int): IntArray {
        val range = IntArray(2)
        if (start == end) {
            // A caret is snapped once, and both ends share the result.
            range[1] = snapIndexToSpan(end)
            range[0] = range[1]
        } else {
            range[0] = snapIndexToSpan(start)
            range[1] = snapIndexToSpan(end)
        }
        return range
    }

    private fun snapIndexToSpan(index: Int): Int {
        val span = findFirstSpan(editableText as Spannable, index, BaseTagSpan::class.java)
        if (span != null) {
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            // Only an index strictly inside a tag moves, to the nearer boundary, with ties going
            // to the start. For tag [5,10], 8 becomes 10 and 7 becomes 5.
            if (start + 1 <= index && end - 1 >= index) {
                return if (index - start > end - index) end else start
            }
        }
        return index
    }

    private fun snapRangeToSpans(start: Int, end: Int): IntArray {
        val range = intArrayOf(start, end)
        // Widens outward: a start inside a tag moves to that tag's start, and an end moves to its
        // end.
        with(findFirstSpan(editableText as Spannable, start, BaseTagSpan::class.java)) {
            if (this != null) range[0] = text.getSpanStart(this)
        }
        with(findFirstSpan(editableText as Spannable, end, BaseTagSpan::class.java)) {
            if (this != null) range[1] = text.getSpanEnd(this)
        }
        return range
    }

    private fun <T> findSpanAt(spannable: Spannable?, index: Int, type: Class<T>): T? {
        if (spannable == null || spannable.isEmpty()) return null
        // getSpans on an empty range can also return tags that merely contain index; the end check
        // keeps a tag that ends exactly there.
        val spans = spannable.getSpans(index, index, type)
        if (spans != null) {
            for (span in spans) {
                val end = spannable.getSpanEnd(span)
                if (index == end) {
                    return span
                }
            }
        }
        return null
    }


    private fun <T> findFirstSpan(spannable: Spannable?, index: Int, type: Class<T>): T? {
        if (spannable == null || spannable.isEmpty()) return null
        val spans = spannable.getSpans(index, index, type)
        // When several tags match, this takes whichever one getSpans lists first.
        if (spans != null && spans.isNotEmpty()) {
            return spans[0]
        }
        return null
    }

    fun addInputFilter(filter: InputFilter?) {
        filter ?: return
        val f = filters
        // Appends the filter rather than replacing the array, so hashTagFilter stays first.
        filters = f + listOf(filter)
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection? {
        // Every commit or composition first moves the selection out of tags.
        return object : InputConnectionWrapper(super.onCreateInputConnection(outAttrs), false) {

            override fun commitText(text: CharSequence, newCursorPosition: Int): Boolean {
                val spannable = editableText
                val selectionStart = Selection.getSelectionStart(spannable)
                val selectionEnd = Selection.getSelectionEnd(spannable)
                if (selectionStart != -1 && selectionEnd != -1) {
                    // Each selection end inside a tag is pushed to the tag's end. For example, a
                    // caret at 7 in tag [5,10] moves to 10, and the text lands after the tag.
                    var check1 = skipSpanIndex(selectionStart)
                    var check2 = skipSpanIndex(selectionEnd)
                    if (check1 > check2) {
                        val temp = check1
                        check1 = check2
                        check2 = temp
                    }
                    if (check1 != selectionStart || check2 != selectionEnd) {
                        Selection.setSelection(spannable, check1, check2)
                    }
                    // A non-empty adjusted range is deleted before insertion. For example,
                    // selection 3..7 with tag [5,10] becomes 3..10, those characters are removed,
                    // and the text goes in at 3.
                    if (check1 != check2) {
                        this@RichEditText.text.delete(check1, check2)
                    }
                }
                return super.commitText(text, newCursorPosition)
            }

            override fun setComposingText(text: CharSequence, newCursorPosition: Int): Boolean {
                val spannable = editableText
                val selectionStart = Selection.getSelectionStart(spannable)
                val selectionEnd = Selection.getSelectionEnd(spannable)
                if (selectionStart != -1 && selectionEnd != -1) {
                    // Same adjustment as commitText, so composing text also starts outside tags.
                    var check1 = skipSpanIndex(selectionStart)
                    var check2 = skipSpanIndex(selectionEnd)
                    if (check1 > check2) {
                        val temp = check1
                        check1 = check2
                        check2 = temp
                    }
                    if (check1 != selectionStart || check2 != selectionEnd) {
                        Selection.setSelection(spannable, check1, check2)
                    }
                    if (check1 != check2) {
                        this@RichEditText.text.delete(check1, check2)
                    }
                }
                return super.setComposingText(text, newCursorPosition)
            }
        }
    }

    /**
     * 位置落在话题标签内部(不在开头)时, 返回该标签的结尾位置
     */
    fun skipSpanIndex(index: Int): Int {
        // -1 is the no-selection value from Selection, and it passes through unchanged.
        if (index == -1) return index
        val spannable = text
        // An index at or past the length returns before getSpans runs, so a tag ending the text
        // never moves it.
        if (index >= spannable.length) {
            return index
        }
        val span = spannable.getSpans(index, index, BaseTagSpan::class.java)
        // For tag [5,10], 5 stays 5 and 7 becomes 10. Index 10 stays 10, because any span found
        // there either ends at 10 or starts at 10.
        if (span != null && span.isNotEmpty() && index != spannable.getSpanStart(span[0])) {
            return spannable.getSpanEnd(span[0])
        }
        return index
    }

    companion object

}
