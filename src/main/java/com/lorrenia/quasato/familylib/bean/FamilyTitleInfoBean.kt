/*
 * Gson model combining the title entries, the family members, and self_role_id, which stays 0 when
 * the JSON omits it.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.familyinterface.bean.FamilyMember

class FamilyTitleInfoBean {
    @SerializedName("items")
    var items: ArrayList<FamilyTitleDescItemBean>? = null
    @SerializedName("users")
    var users: ArrayList<FamilyMember>? = null
    @SerializedName("self_role_id")
    var selfRoleId: Int? = 0
}
