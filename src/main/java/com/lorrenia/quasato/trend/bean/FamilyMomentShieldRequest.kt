/*
 * Gson request body that carries one nullable value under the key sm_id.
 */
package com.lorrenia.quasato.trend.bean

import com.google.gson.annotations.SerializedName

class FamilyMomentShieldRequest(

    /**
     * sm id
     */
    @SerializedName("sm_id")
    val smId: Int?
)
