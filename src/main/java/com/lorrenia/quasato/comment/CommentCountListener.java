/*
 * Callback that receives a new comment count or a new comment status integer.
 */
package com.lorrenia.quasato.comment;

public interface CommentCountListener {
    void onCountChanged(int count);

    void onStatusChanged(int status);
}
