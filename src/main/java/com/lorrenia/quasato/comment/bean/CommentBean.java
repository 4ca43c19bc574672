/*
 * Gson-mapped model of a comment list response: the total count, a status, a callback string, the
 * regular comments in data and the hot comments in hotComment. SerializedName maps the snake_case
 * JSON keys, while callback and data use their field names as keys.
 */
package com.lorrenia.quasato.comment.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentBean {


    @SerializedName("num_comments")
    private int commentNum;
    @SerializedName("comment_status")
    private int commentStatus;
    private String callback;
    private List<CommentItemBean> data;
    @SerializedName("hot_comment")
    private List<CommentItemBean> hotComment;

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    /**
     * Status has no setter, so after construction it is set only through Gson's direct field
     * access.
     */
    public int getCommentStatus() {
        return commentStatus;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public List<CommentItemBean> getData() {
        return data;
    }

    public void setData(List<CommentItemBean> data) {
        this.data = data;
    }

    public List<CommentItemBean> getHotComment() {
        return hotComment;
    }

    public void setHotComment(List<CommentItemBean> hotComment) {
        this.hotComment = hotComment;
    }
}
