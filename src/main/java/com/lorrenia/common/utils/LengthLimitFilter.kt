/*
 * Limits an EditText to maxLength characters by trimming each insertion to the room that is left,
 * and tells the listener when nothing more fits.
 */
package com.lorrenia.common.utils

import android.text.InputFilter
import android.text.Spanned

class LengthLimitFilter(private val maxLength: Int, private val callback: OverflowListener?) : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        if (source == null) {
            return null
        }
        val dlen = dest?.length ?: 0
        // Room left after the replaced range is removed: with maxLength 10, a dest of length 8 and
        // a 2-character selection, keep = 10 - (8 - 2) = 4.
        val keep = maxLength - (dlen - (dend - dstart))
        if (keep <= 0) {
            // The listener fires only when the field is already full; partly trimmed insertions do
            // not notify it.
            callback?.onOverflow(maxLength)
            return ""
        } else if (keep >= end - start) {
            // Returning null tells the framework to accept the source unchanged.
            return null
        } else {
            var end = start + keep
            // Cuts one character earlier so a surrogate pair is not split; when that leaves
            // nothing, the insertion is dropped.
            if (Character.isHighSurrogate(source[end - 1])) {
                --end
                if (end == start) {
                    return ""
                }
            }

            return source.subSequence(start, end)
        }
    }

    interface OverflowListener {
        fun onOverflow(maxLength: Int)
    }
}
