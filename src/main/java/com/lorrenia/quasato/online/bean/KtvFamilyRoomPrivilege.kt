/*
 * Holds a family room privilege payload from JSON: the family, a title, a rule flag and the room's
 * upper-limit status.
 */
package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean

class KtvFamilyRoomPrivilege {
    @JvmField
    @SerializedName("family")
    var family: FamilyInfoBean? = null

    @JvmField
    @SerializedName("double_privilege_title")
    var doublePrivilegeTitle: String? = null

    @JvmField
    @SerializedName("show_privilege_rule")
    var showPrivilegeRule: Int = 0

    @JvmField
    @SerializedName("upper_limit_status")
    var upperLimitStatus: KtvRoomUpperLimitStatus? = null

    /**
     * Only the value 1 shows the rule; the default 0 and any other number read as false.
     */
    fun canShowPrivilegeRule(): Boolean = showPrivilegeRule == POSITIVE

    companion object {
        const val NEGATIVE = 0
        const val POSITIVE = 1
    }
}
