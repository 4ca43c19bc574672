/*
 * Callback that passes a family invite's model on for handling.
 */
package com.lorrenia.chatlib.invite

import com.lorrenia.chatlib.bean.FamilyInviteInfoBean

/**
 * 处理家族邀请事件
 */
interface InviteActionListener {
    fun onInviteAction(model: FamilyInviteInfoBean)
}
