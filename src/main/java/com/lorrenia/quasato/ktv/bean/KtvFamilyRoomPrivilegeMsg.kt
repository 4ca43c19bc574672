/*
 * Describes a family-room privilege message parsed from JSON: the prop, the operator's user id,
 * the family and an open status that isOpened tests.
 */
package com.lorrenia.quasato.ktv.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.GiftPropsInfo
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean

class KtvFamilyRoomPrivilegeMsg {
  companion object {
    const val OPENED = 1
    const val CLOSED = 0
  }

  @SerializedName("prop_info")
  @JvmField
  var propInfo: GiftPropsInfo? = null

  @SerializedName("open_status")
  @JvmField
  var openStatus:Int? = 0

  @SerializedName("operator_user_id")
  @JvmField
  var operateUserId: String? = null

  @SerializedName("family")
  @JvmField
  var family: FamilyInfoBean? = null

  /**
   * Only the value 1 counts as open; 0, null or any other number reads as closed.
   */
  val isOpened:Boolean get() {
    return openStatus == OPENED
  }
}
