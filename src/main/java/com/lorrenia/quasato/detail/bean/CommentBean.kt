/*
 * Gson model of one comment. Every field is nullable, so a key absent from the JSON leaves that
 * field null, and sm_id is stored in tweetId.
 */
package com.lorrenia.quasato.detail.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

class CommentBean {
    @SerializedName("comment_id")
    var commentId: String? = null
    @SerializedName("sm_id")
    var tweetId: String? = null
    @SerializedName("comment")
    var commentText: String? = null
    @SerializedName("create_time")
    var createTime: Long? = null
    @SerializedName("is_liked")
    var isLiked: Boolean? = null
    /**
     * Like count read from num_likes; null when the response omits it.
     */
    @SerializedName("num_likes")
    var likeNum: Int? = null
    @SerializedName("user")
    var user: UserModel? = null
    @SerializedName("reply_user")
    var replyUser: UserModel? = null
}
