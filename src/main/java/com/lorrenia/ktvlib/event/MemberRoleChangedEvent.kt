/*
 * Carries one room user model, and equality follows that model's own equals.
 */
package com.lorrenia.ktvlib.event

import com.lorrenia.quasato.ktv.bean.RoomBean

data class MemberRoleChangedEvent(val userBean: RoomBean.RoomUserModel)
