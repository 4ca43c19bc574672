/*
 * Groups a hashtag listener, an at-tag listener and two positions. All fields are settable; the
 * positions start at 0 but may be null.
 */
package com.lorrenia.quasato.general.view.hashtag

class TagSelection {
    var tag: HashTagSpan2.OnHashTagClickListener? = null
    var item: AtTagSpan.OnAtTagClickListener? = null
    var index: Int? = 0
    var spanIndex: Int? = 0

    constructor()

    constructor(
        tag: HashTagSpan2.OnHashTagClickListener?,
        item: AtTagSpan.OnAtTagClickListener?,
        index: Int?,
        spanIndex: Int?
    ) {
        this.tag = tag
        this.item = item
        this.index = index
        this.spanIndex = spanIndex
    }
}
