/*
 * Gson request body of four nullable fields; the tab property is sent under the key feed_type, and
 * the others use the snake_case keys shown.
 */
package com.lorrenia.quasato.trend.bean

import com.google.gson.annotations.SerializedName

class FamilyMomentTopRequest(

    /**
     * family id
     */
    @SerializedName("family_id")
    val familyId: Int?,

    /**
     * sm id
     */
    @SerializedName("sm_id")
    val smId: Int?,

    /**
     * 是否置顶
     */
    @SerializedName("is_top")
    val isTop: Boolean?,

    /**
     * 动态tab类型
     */
    @SerializedName("feed_type")
    val tab: Int?
)
