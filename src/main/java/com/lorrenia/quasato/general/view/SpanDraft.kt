package com.lorrenia.quasato.general.view

import com.google.gson.annotations.SerializedName

/**
 * RichEditText草稿类
 */

internal class SpanDraft(@field:SerializedName("content")
                val content: String = "",
                         @field:SerializedName("span_list")
                         val spanList: ArrayList<DraftSpan> = ArrayList())
