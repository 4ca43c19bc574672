/*
 * Holds one comment with its list position plus optional content, parent id and extra text.
 */
package com.lorrenia.quasato.detail.params

import com.lorrenia.quasato.detail.bean.CommentBean

class CommentItemParams(
    val comment: CommentBean?,
    val position: Int,
    val content: String? = null,
    private val parentId: String? = null,
    val extra: String? = null
) {
    companion object
}
