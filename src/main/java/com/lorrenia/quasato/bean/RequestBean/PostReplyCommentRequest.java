/*
 * Reply-comment request body. Its private fields have no getters and are read by Gson reflection,
 * and comment is serialized under its own name.
 */
package com.lorrenia.quasato.bean.RequestBean;

import com.google.gson.annotations.SerializedName;

public class PostReplyCommentRequest {
    private String comment;

    @SerializedName("parent_id")
    private String parentId;

    @SerializedName("reply_user_id")
    private String replyUserId;

    public PostReplyCommentRequest(String comment, String parentId, String replyUserId) {
        this.comment = comment;
        this.parentId = parentId;
        this.replyUserId = replyUserId;
    }
}
