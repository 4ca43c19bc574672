/*
 * Pairs an operation kind with the comment bean it applies to. Type and item are fixed at
 * construction, and the optional extra string stays null until setExtra is called.
 */
package com.lorrenia.quasato.comment.model;

import com.lorrenia.quasato.comment.bean.CommentItemBean;

public class CommentOperation {

    public enum OperationType{
        INSERT,DELETE,UPDATE_FAKE,RETRY
    }

    private OperationType type;
    private CommentItemBean item;
    private String extra;

    public CommentOperation(OperationType type, CommentItemBean item) {
        this.type = type;
        this.item = item;
    }

    public OperationType getType() {
        return type;
    }

    public CommentItemBean getItem() {
        return item;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
