/*
 * Gson-mapped comment count and list, where each entry is a nested CommentModel pairing a
 * commenting user with the comment text.
 */
package com.lorrenia.quasato.trend.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

class CommentsModel {

    @SerializedName("comment_num")
    var number = 0

    @SerializedName("items")
    var items: ArrayList<CommentModel>? = null

    class CommentModel(
        /**
         * 评论的用户
         */
        val user: UserModel? = null,

        /**
         * 评论的内容
         */
        val commentText: String? = null
    )
}
