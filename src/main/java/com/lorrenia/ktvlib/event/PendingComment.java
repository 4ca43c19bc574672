/*
 * Pairs a message comment with the operation to apply to it: INSERT, DELETE, UPDATE_FAKE or RETRY.
 * Both values are fixed at construction and can only be read through the getters.
 */
package com.lorrenia.ktvlib.event;

import com.lorrenia.quasato.online.bean.MessageCommentBean;

public class PendingComment {

    public enum CommentOperation {
        INSERT,
        DELETE,
        UPDATE_FAKE,
        RETRY
    }

    private CommentOperation operation;
    private MessageCommentBean comment;

    public PendingComment(CommentOperation operation, MessageCommentBean comment) {
        this.operation = operation;
        this.comment = comment;
    }

    public CommentOperation getOperation() {
        return operation;
    }

    public MessageCommentBean getComment() {
        return comment;
    }
}
