/*
 * A clickable span that carries a LinkTag and hands it, with the clicked view, to its listener.
 * The no-argument constructor takes HashTagHelper's colours and leaves linkTag and the listener
 * null, so its clicks do nothing.
 */
package com.lorrenia.quasato.general.view.hashtag

import android.view.View
import com.lorrenia.quasato.general.view.hashtag.model.LinkTag

class LinkHashTagSpan : BaseTagSpan {

    var linkTag: LinkTag? = null

    private var listener: OnLinkClickListener? = null
    constructor() : super(HashTagHelper.normalTextColor, HashTagHelper.pressedTextColor)

    constructor(linkTag: LinkTag?, listener: OnLinkClickListener?, normalColor: Int, selectedColor: Int) : super(normalColor, selectedColor) {
        this.linkTag = linkTag
        this.listener = listener
    }

    override fun onClick(widget: View) {
        // Copying the mutable property into a local lets it be read once and smart-cast to
        // non-null.
        val linkTag = linkTag
        if (listener != null && linkTag != null) {
            listener!!.onLinkClick(widget, linkTag)
        }
    }

    interface OnLinkClickListener {
        fun onLinkClick(view: View, linkTag: LinkTag)
    }
}
