/*
 * Request body that sets a comment's like state by content id and comment id.
 */
package com.lorrenia.quasato.newdetail.model

import com.google.gson.annotations.SerializedName

class LikeCommentRequest(@SerializedName("sm_id") var smId: String?, @SerializedName("comment_id") var commentId: String?, @SerializedName("is_like") var isLike: Boolean?)
