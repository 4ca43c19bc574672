package com.lorrenia.imsdk.api.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lorrenia.imsdk.api.adapter.Base64ByteArrayAdapter

/**
 * One message as the server sends it, offline or pushed; content holds the encoded ContentEntity
 * of the given type, as Base64 in JSON.
 */
class MissiveModel(
    @JvmField
    @SerializedName(value = "server_id")
    val serverId: Long,
    @JvmField
    @SerializedName(value = "client_id")
    val clientId: Long,
    @JvmField
    @SerializedName(value = "target_id")
    val targetId: Long,
    @JvmField
    @SerializedName(value = "sender")
    val sender: ContactModel?,
    @JvmField
    @SerializedName(value = "type")
    val type: String,
    @JvmField
    @JsonAdapter(Base64ByteArrayAdapter::class)
    @SerializedName(value = "content")
    val content: ByteArray?,
    @JvmField
    @SerializedName(value = "extra")
    val extra: String?,
    @JvmField
    @SerializedName(value = "mention")
    val mention: MentionModel?,
    @JvmField
    @SerializedName(value = "client_stamp")
    val clientStamp: Long,
    @JvmField
    @SerializedName(value = "server_stamp")
    val serverStamp: Long
)
