/*
 * Gson-mapped comment block holding a comment count and an optional list of CommentBean items.
 */
package com.lorrenia.quasato.trend.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.detail.bean.CommentBean

class CommentsBean {

    @SerializedName("comment_num")
    var number = 0

    @SerializedName("items")
    var items: ArrayList<CommentBean>? = null
}
