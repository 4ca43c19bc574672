/*
 * Opens the private chat with the invite's sender, found by the sender's IM id, when the bound
 * view is clicked.
 */
package com.lorrenia.chatlib.invite

import android.view.View
import com.lorrenia.chatlib.bean.FamilyInviteInfoBean
import com.lorrenia.chatlib.utils.ChatMessageHelper

/**
 * 打开与邀请发送者的会话
 */
class ChatWithSenderClickListener(private val model: FamilyInviteInfoBean) : View.OnClickListener {
     override fun onClick(v: View) {
         ChatMessageHelper.openChatByImId(v.context, model.senderIMId)
     }
 }
