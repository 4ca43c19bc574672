/*
 * Dispatcher response: servers from server_list plus heartbeat_interval; either may be absent from
 * the JSON, so both are nullable.
 */
package com.lorrenia.imsdk.api.model

import com.google.gson.annotations.SerializedName

data class ServerList(
    @JvmField
    @SerializedName(value = "heartbeat_interval")
    val heartbeat: Int?,
    @SerializedName(value = "server_list")
    override val items: List<ServerModel>?
) : PaginationModel<ServerModel>()
