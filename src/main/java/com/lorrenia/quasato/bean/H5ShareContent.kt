/*
 * Gson model of a share message: a sender id, a recipient id list, a share_chat flag that defaults
 * to true, and a free-form map read from either the "share" or the "content" key.
 */
package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

class H5ShareContent(@SerializedName("msg_type")
                     var msgType: Int? = 0,
                     @SerializedName("from_user_id")
                     var from_user_id: Long? = null,
                     @SerializedName("share_chat")
                     var share_chat: Boolean = true,
                     @SerializedName("to_user_ids")
                     var to_user_ids: List<Long>? = null,
                     @SerializedName(value = "share", alternate = ["content"])
                     var share: HashMap<String, Any?>? = null)
