/*
 * Request body for posting a comment, optionally as a reply to a given user and comment.
 */
package com.lorrenia.quasato.newdetail.model

import com.google.gson.annotations.SerializedName

class AddCommentRequest(@SerializedName("sm_id") var smId: String?, @SerializedName("Comment") var comment: String?, @SerializedName("reply_user_id") var replyUserId: String?, @SerializedName("reply_id") var replyId: String?)
