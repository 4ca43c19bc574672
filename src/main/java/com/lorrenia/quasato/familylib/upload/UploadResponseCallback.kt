/*
 * Final subscriber, run on the main thread. Success marks the model done at 100 percent, emits
 * FamilyPlaceholderData through CacheManager and calls the listener's onSuccess. A server error or
 * onDestroy2 shows a toast, marks the model failed and calls onUpdate, leaving retryUpload to the
 * caller. onFinish does nothing.
 */
package com.lorrenia.quasato.familylib.upload

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.familyinterface.model.FamilyPlaceholderData
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.model.FamilyAlbumPhotoUploadModel

/**
 * 上传请求 回调
 */
class UploadResponseCallback(private val model: FamilyAlbumPhotoUploadModel) : ApiObserver<EmptyResponse>() {
    override fun onSuccess(t: EmptyResponse?) {
        model.state = 2
        model.progress = 100
        CacheManager.instance.emit(FamilyPlaceholderData())
        FamilyPhotoUploader.listener?.onSuccess(model)
    }

    override fun showError(code: Int, message: String?) {
        // Falls back to the generic server error text when the server sends no message.
        ToastUtils.showToastInfo(message ?: ResourceUtils.getString(R.string.common_server_error))
        model.state = 3
        FamilyPhotoUploader.listener?.onUpdate(model)
    }

    override fun onFinish() {
    }

    /**
     * Unlike showError, this always shows the network error text.
     */
    override fun onDestroy2() {
        ToastUtils.showToastInfo(ResourceUtils.getString(R.string.network_error))
        model.state = 3
        FamilyPhotoUploader.listener?.onUpdate(model)
    }

}
