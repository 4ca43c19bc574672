/*
 * Gson-mapped member entry: a user, weekly experience from the exp key (0 when absent), a role and
 * a title.
 */
package com.lorrenia.quasato.familyinterface.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.FamilyTitle
import com.lorrenia.quasato.user.model.UserModel

class FamilyMember {
    @SerializedName("user")
    var user: UserModel? = null

    @SerializedName("exp")
    var weekExp: Int = 0

    @SerializedName("role")
    var role: FamilyInfoBean.RoleBean? = null

    @SerializedName("title")
    var title: FamilyTitle? = null
}
