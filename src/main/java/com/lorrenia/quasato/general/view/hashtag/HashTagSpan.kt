/*
 * A clickable hashtag span that keeps its text and reports it, with the clicked view, to an
 * optional listener. Its constructors differ only in the colours and bold flag they forward to
 * BaseTagSpan. After the base styling, it sets fake bold from bold2.
 */
package com.lorrenia.quasato.general.view.hashtag

import android.text.TextPaint
import android.view.View

open class HashTagSpan : BaseTagSpan {
    private var text: String? = null

    private var bold2 = false

    private var listener: OnHashTagClickListener? = null

    /**
     * This constructor forwards no colours, so the base's zero defaults leave the paint's own text
     * colour unchanged.
     */
    @JvmOverloads
    constructor(text: String?, listener: OnHashTagClickListener?) : super() {
        this.text = text
        this.listener = listener
    }

    @JvmOverloads
    constructor(text: String?, listener: OnHashTagClickListener?, normalColor: Int, selectedColor: Int) : super(
        normalColor,
        selectedColor
    ) {
        this.text = text
        this.listener = listener
    }

    @JvmOverloads
    constructor(
        text: String?,
        listener: OnHashTagClickListener?,
        normalColor: Int,
        selectedColor: Int,
        bold: Boolean
    ) : super(normalColor, selectedColor, bold) {
        this.text = text
        this.listener = listener
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isFakeBoldText = bold2
    }

    override fun onClick(widget: View) {
        // With no listener the click is ignored; text may be null.
        listener?.onClick(widget, text)
    }

    interface OnHashTagClickListener {
        fun onClick(view: View, text: String?)
    }
}
