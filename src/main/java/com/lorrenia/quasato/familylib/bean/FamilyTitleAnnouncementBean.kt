/*
 * Holds the announcement text, read from the text key, and the self_role_id value, both nullable.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

class FamilyTitleAnnouncementBean {
    /**
     * 公告
     */
    @SerializedName("text")
    var announcement: String? = null

    @SerializedName("self_role_id")
    var selfRoleId: Int? = null
}
