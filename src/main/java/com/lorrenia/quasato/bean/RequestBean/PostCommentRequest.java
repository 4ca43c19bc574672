package com.lorrenia.quasato.bean.RequestBean;

/**
 * Body of a new comment on a recording; sent under the key comment, like PostReplyCommentRequest.
 */
public class PostCommentRequest {
    private String comment;

    public PostCommentRequest(String comment) {
        this.comment = comment;
    }
}
