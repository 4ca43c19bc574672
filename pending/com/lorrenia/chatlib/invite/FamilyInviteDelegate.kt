package com.lorrenia.chatlib.invite

import com.lorrenia.chatlib.bean.FamilyInviteInfoBean
import com.lorrenia.quasato.general.list.ListPresenter

/**
 *  消息列表
 */
class FamilyInviteDelegate : ListPresenter<FamilyInviteInfoBean, Any>(FamilyInviteListLoader(), { it }, null) {
}
