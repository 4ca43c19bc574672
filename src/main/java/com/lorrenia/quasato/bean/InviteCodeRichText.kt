/*
 * Builds styled text from a template string and a map of placeholder keys to values. The first
 * occurrence of each key is replaced, and the value of the "{currency_num}" key is colored red,
 * enlarged and bolded.
 */
package com.lorrenia.quasato.bean

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import com.google.gson.annotations.SerializedName

class InviteCodeRichText(
        @SerializedName("content")
        var content: String?,
        @SerializedName("params")
        var params: HashMap<String, String>?) {
    /**
     * 獲取富文字內容
     */
    val text: CharSequence
        get() {
            val builder = SpannableStringBuilder(content.orEmpty())
            // A plain copy kept in step with the builder, so that indexOf returns positions in the
            // text as already substituted.
            var content = content.orEmpty()
            params?.forEach {
                val start = content.indexOf(it.key)
                // Keys that do not appear in the text are skipped, and only the first match of
                // each key is replaced.
                if (start < 0) return@forEach
                builder.replace(start, start + it.key.length, it.value)
                // Example: with "Get {currency_num}!" and value "5", start is 4, both copies
                // become "Get 5!", and the spans cover 4 to 5.
                content = content.replaceFirst(it.key, it.value)
                if (it.key == "{currency_num}") {
                    builder.setSpan(ForegroundColorSpan(0xFFFF0000.toInt()), start, start + it.value.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    //文字加粗
                    builder.setSpan(object : RelativeSizeSpan(1.3f) {
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.typeface = Typeface.DEFAULT_BOLD
                        }
                    }, start, start + it.value.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            return builder
        }
}
