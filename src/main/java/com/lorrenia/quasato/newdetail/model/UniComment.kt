/*
 * Gson-mapped comment record. It holds ids, text, creation time, like state and count, a hot flag,
 * and the author and reply target both as user objects and as plain id strings. It also has two
 * volatile fields outside the constructor: errorMessage, whose non-empty value makes
 * CommentActionPresenter ignore the comment, and tempContent. copyFrom overwrites one instance in
 * place from another.
 */
package com.lorrenia.quasato.newdetail.model

import android.text.SpannableStringBuilder
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

class UniComment(
        @SerializedName("sm_id") var smId: String? = null,
        @SerializedName("comment_id") var commentId: String? = null,
        @SerializedName("reply_id") var replyId: String? = null,
        @SerializedName("create_time") var createTime: Long? = null,
        @SerializedName("comment") var comment: String? = null,
        @SerializedName("is_liked") var isLiked: Boolean? = null,
        @SerializedName("num_likes") var numLikes: Int = 0,
        @SerializedName("is_hot") var isHot: Boolean? = null,
        @SerializedName("user") var commentUser: UserModel? = null,
        @SerializedName("reply_user") var replyUser: UserModel? = null,
        @SerializedName("user_id") var userId: String? = null, //comment user id  api 的意义是上面那个对象是  这个是字符串
        @SerializedName("reply_user_id") var replyUserId: String? = null//reply user id  api 的意义是上面那个对象是  这个是字符串
) {
    /**
     * 临时字段，不参与序列化。有值时表示该 Comment 不可用，Item 不应该对他做任何表示。
     */
    @Volatile
    var errorMessage: String? = null

    /**
     * Holds prepared spannable text for the comment. Volatile makes a write from one thread
     * visible to readers on another.
     */
    @Volatile
    var tempContent: SpannableStringBuilder? = null

    /**
     * Overwrites all twelve constructor properties with the source's values, nulls included. User
     * objects are shared by reference, not cloned. errorMessage and tempContent keep their current
     * values.
     */
    fun copyFrom(source: UniComment) {
        this.smId = source.smId
        this.commentId = source.commentId
        this.replyId = source.replyId
        this.createTime = source.createTime
        this.comment = source.comment
        this.isLiked = source.isLiked
        this.numLikes = source.numLikes
        this.isHot = source.isHot
        this.commentUser = source.commentUser
        this.replyUser = source.replyUser
        this.userId = source.userId
        this.replyUserId = source.replyUserId
    }

}
