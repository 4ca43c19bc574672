/*
 * Handles the reply to a could-chat check for one user: on success it fills in the user's IM id
 * and chat flag and opens a private chat, while a network or server error shows the same
 * network-error toast.
 */
package com.lorrenia.quasato.playmanager.ui.floatview

import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.chatinterfacelib.bean.CouldChatBean
import com.lorrenia.quasato.user.model.UserModel

class ChatCheckCallback(private val model: UserModel) : ApiObserver<CouldChatBean>() {
    override fun onSuccess(bean: CouldChatBean) {
        model.imUserID = UserIdCodec.encodeUserId(model.userID ?: "")
        model.isChatEnable = bean.couldChat
        // This runs after both fields are set, so the chat is launched with the updated model.
        ChatManager.launchPrivateChatByUserModel(App.INSTANCE, model)
    }

    override fun onFinish() {}
    override fun onNetError() {
        ToastUtils.show(R.string.network_error)
    }

    override fun showError(code: Int, message: String?) {
        ToastUtils.show(R.string.network_error)
    }

}
