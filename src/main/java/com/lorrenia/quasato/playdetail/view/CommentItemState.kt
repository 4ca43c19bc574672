/*
 * Pairs an optional comment item with a flag telling whether it is selected.
 */
package com.lorrenia.quasato.playdetail.view

import com.lorrenia.quasato.comment.bean.CommentItemBean

class CommentItemState(val selected: Boolean, val commentItem: CommentItemBean?)
