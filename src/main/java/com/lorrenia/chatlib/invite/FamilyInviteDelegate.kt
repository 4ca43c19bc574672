package com.lorrenia.chatlib.invite

import com.lorrenia.chatlib.bean.FamilyInviteInfoBean
import com.lorrenia.quasato.general.list.ListPresenter
import com.lorrenia.quasato.general.list.ListView2

/**
 *  消息列表
 */
class FamilyInviteDelegate : ListPresenter<FamilyInviteInfoBean, ListView2>(FamilyInviteListLoader(), { it }, null) {
}
