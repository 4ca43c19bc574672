/*
 * Holds the optional fields of a request about a post, its likes, favourites and comments. Every
 * property is nullable and starts as null, so a caller fills in only the fields a given call
 * needs. Gson sends each field under its annotated key and by default omits those still null.
 */
package com.lorrenia.quasato.bean.RequestBean

import com.google.gson.annotations.SerializedName

class TweetDetailRequest {
    /** 动态id **/
    @SerializedName("sm_id")
    var tweetId: String? = null

    /** 动态type **/
    @SerializedName("sm_type")
    var tweetType: String? = null

    /** 是否点赞 **/
    @SerializedName("is_like")
    var isLike: Boolean? = null

    /** 点赞数 **/
    @SerializedName("like")
    var like: Int? = null

    /** 是否收藏 **/
    @SerializedName("is_favor")
    var isFavorite: Boolean? = null

    /** 是否 Whatsapp **/
    @SerializedName("is_whatsapp")
    var isWhatsapp: Boolean? = null

    /** 评论 id **/
    @SerializedName("comment_id")
    var commentId: String? = null

    @SerializedName("parent_id")
    var parentId: String? = null

    /** 回复的 id **/
    @SerializedName("reply_id")
    var replyId: String? = null

    /** 被回复者 id **/
    @SerializedName("reply_user_id")
    var replyUserId: String? = null

    /** 评论内容 **/
    @SerializedName("comment")
    var commentText: String? = null

    @SerializedName("channel")
    var channel: Int? = null

    /**
     * is_top goes out as a JSON boolean, while is_private below is an Int, so it goes out as a
     * number.
     */
    @SerializedName("is_top")
    var isTop: Boolean? = null

    /** 是否私密 **/
    @SerializedName("is_private")
    var isPrivate: Int? = null

    @SerializedName("is_open")
    var isOpen: Boolean? = null

    @SerializedName("grade")
    var grade: Int? = null
}
