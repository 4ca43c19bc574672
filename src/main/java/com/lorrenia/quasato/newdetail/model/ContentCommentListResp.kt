/*
 * Paged comment list response that also carries the total comment count, the hot comments and
 * whether commenting is open.
 */
package com.lorrenia.quasato.newdetail.model

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.list.PageResponse

class ContentCommentListResp(@SerializedName("comment_num") var commentNum: Int?,
                                           @SerializedName("hot_items") var hotItems: List<UniComment>?,
                                           @SerializedName("comment_open") var commentOpen: Boolean?) : PageResponse<UniComment>()
