/*
 * Callbacks for actions on a single comment, each given the affected bean; onReportAt also passes
 * an int type.
 */
package com.lorrenia.quasato.comment;

import com.lorrenia.quasato.comment.bean.CommentItemBean;

public interface CommentItemListener {
    void onReply(CommentItemBean item);

    void onDelete(CommentItemBean item);

    void onLike(CommentItemBean item);

    void onReport(CommentItemBean item);

    void onReportAt(CommentItemBean item, int type);
}
