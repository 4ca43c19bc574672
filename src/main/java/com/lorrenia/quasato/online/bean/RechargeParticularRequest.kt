/*
 * Request body with a module and a work id, which Gson serializes under the annotated keys.
 */
package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

data class RechargeParticularRequest (

    @field:SerializedName("module")
    var module: String?,

    @field:SerializedName("work_id")
    var workId: Long?
)
