/*
 * Callbacks that the comment list raises for taps on a comment's name, avatar or row, for long
 * presses and for like toggles.
 */
package com.lorrenia.quasato.newdetail.comment

import com.lorrenia.quasato.newdetail.model.UniComment

interface CommentActionListener {
    fun onNameClick(comment: UniComment)
    fun onAvatarClick(comment: UniComment)
    fun onItemClick4(comment: UniComment)
    fun onItemLongClick(comment: UniComment)
    fun onLikeChanged(comment: UniComment)
}
