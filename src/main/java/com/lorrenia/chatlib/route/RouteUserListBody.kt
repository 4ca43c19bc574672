/*
 * Gson request body that serializes an integer message type as "type" and a mutable list of user
 * ids as "userIdList".
 */
package com.lorrenia.chatlib.route

import com.google.gson.annotations.SerializedName

class RouteUserListBody(
    @SerializedName("type")
    private var messageType: Int,
    @SerializedName("userIdList")
    private var userIdList: MutableList<String>
)
