/*
 * A request body of ten nullable String fields that Gson writes under snake_case keys such as
 * box_id and to_uid.
 */
package com.lorrenia.live.model.request

import com.google.gson.annotations.SerializedName

data class SendGiftBoxRequest(
        @field:SerializedName("box_id") var boxId: String?,
        @field:SerializedName("to_uid") var toUid: String?,
        @field:SerializedName("count") var count: String?,
        @field:SerializedName("work_id") var workId: String?,
        @field:SerializedName("work_type") var workType: String?,
        @field:SerializedName("scenes") var scenes: String?,
        @field:SerializedName("to_sub_uid") var toSubUid: String?,
        @field:SerializedName("singing_id") var singingId: String?,
        @field:SerializedName("pk_id") var pkId: String?,
        @field:SerializedName("challenge_id") var challengeId: String?
)
