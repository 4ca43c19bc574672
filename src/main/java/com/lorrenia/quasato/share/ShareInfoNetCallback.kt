/*
 * Handles the network reply for one recording's share info. On success the model is stamped with
 * the recordId, published as the last share info and saved asynchronously to the cache under the
 * key fetchShareInfo reads. Destroy and error both set the last share info back to ShareManager's
 * current default.
 */
package com.lorrenia.quasato.share

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.DataCache
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.quasato.share.model.ShareInfoModel

internal class ShareInfoNetCallback(private val recordId: String) :
    ApiObserver<ShareInfoModel>() {
    override fun onSuccess(shareInfoModel: ShareInfoModel) {
        handleShareInfo(shareInfoModel)
    }

    fun handleShareInfo(model: ShareInfoModel) {
        model.recordId = recordId
        ShareManager.setLastShareInfo(model)
        DataCache.getInstance()
            .saveAsync(ShareKeys.cacheShareInfoPrefix + recordId, model)
            .subscribeQuietly()
    }

    override fun onFinish() {}
    override fun onDestroy2() {
        showError(-1, "network error")
    }

    override fun showError(code: Int, message: String) {
        ShareManager.setLastShareInfo(ShareManager.getShareInfo())
    }
}
