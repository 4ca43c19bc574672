/*
 * Response to opening the family privilege, giving the family info and gift prop info, each null
 * when absent from the JSON.
 */
package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.GiftPropsInfo
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean

class KtvOpenFamilyPrivilegeResponse {

    @JvmField
    @SerializedName("family")
    var family: FamilyInfoBean? = null

    @JvmField
    @SerializedName("prop_info")
    var propInfo: GiftPropsInfo? = null
}
