/*
 * Gson model of a comment page: regular and hot lists, a callback string and the total comment
 * count.
 */
package com.lorrenia.quasato.detail.bean

import com.google.gson.annotations.SerializedName

class CommentDetailBean {
    @SerializedName("items")
    var commentBeanList: List<CommentBean>? = null
        private set
    @SerializedName("hot_items")
    var hotCommentBeanList: List<CommentBean>? = null
        private set
    @SerializedName("callback")
    var callback: String? = null
        private set
    @SerializedName("comment_num")
    var commentNum: Int? = null
        private set
}
