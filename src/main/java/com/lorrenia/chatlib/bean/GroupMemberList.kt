/*
 * Pairs the parsed family member items, which may be null, with the value read from self_role_id.
 */
package com.lorrenia.chatlib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.familyinterface.bean.FamilyMember

class GroupMemberList(@SerializedName("items")
                      var items: List<FamilyMember>?,
                      @SerializedName("self_role_id")
                      var selfRoleId: Int = 0)
