/*
 * Records the time of the last successful contacts upload; the finish, error and destroy hooks are
 * empty, so a failed upload leaves the stored time unchanged and shows nothing.
 */
package com.lorrenia.quasato.connect.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.quasato.common.AppPreferences

/**
 * 手机通讯录上传成功后的观察者
 */
class ContactsUploadObserver : ApiObserver<EmptyResponse>() {
    override fun onSuccess(response: EmptyResponse) {
        recordUploadTime(response)
    }

    fun recordUploadTime(response: EmptyResponse) {
        // 上传通讯录成功后要保存该更新的时间到本地
        //这里只需要保留最后更新的时间
        AppPreferences.getInstance().saveContactsUploadTime(System.currentTimeMillis())
    }

    override fun onFinish() {
    }

    override fun showError(code: Int, error: String?) {
    }

    override fun onDestroy2() {
    }

}
