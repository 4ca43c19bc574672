package com.lorrenia.quasato.comment.bean;

/**
 * The "comments" title row of a comment list with the number of comments; isPrimarykey marks
 * the title of the main comment section.
 */
public class CommentTitleBean {
    private int commentCount;
    private boolean isPrimarykey;

    public CommentTitleBean(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isPrimarykey() {
        return isPrimarykey;
    }

    public void setPrimarykey(boolean primarykey) {
        isPrimarykey = primarykey;
    }
}
