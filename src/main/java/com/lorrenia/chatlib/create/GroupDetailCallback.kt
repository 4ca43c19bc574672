/*
 * Receives the group detail returned after CreateGroupPresenter uploads a group avatar and stores
 * it in ChatInfoRepository; failures only show a toast, and nothing is retried.
 */
package com.lorrenia.chatlib.create

import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.userinfo.ChatInfoRepository
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean

/**
 * Caches the group detail returned after the group avatar upload.
 */
class GroupDetailCallback : ApiObserver<GroupDetailBean>() {
    override fun onSuccess(groupDetailBean: GroupDetailBean) {
        ChatInfoRepository.getInstance().cacheGroup(groupDetailBean)
    }

    override fun onFinish() {
    }

    override fun showError(errorCode: Int, errorMessage: String?) {
        if (!errorMessage.isNullOrEmpty()) {
            ToastUtils.show(errorMessage)
        }
    }

    /**
     * Shows the generic network_error text rather than the presenter's no_network_toast.
     */
    override fun onDestroy2() {
        ToastUtils.show(R.string.network_error)
    }

}
