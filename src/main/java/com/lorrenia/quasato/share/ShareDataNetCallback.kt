/*
 * Stores a successfully fetched ShareDataModel in ShareManager. The finish, destroy and error
 * hooks do nothing, so after a failure ShareManager keeps its earlier value, and getShareData
 * requests again while that value is null.
 */
package com.lorrenia.quasato.share

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.quasato.share.model.ShareDataModel

internal class ShareDataNetCallback : ApiObserver<ShareDataModel>() {
    override fun onSuccess(shareDataModel: ShareDataModel) {
        handleShareData(shareDataModel)
    }

    fun handleShareData(model: ShareDataModel) {
        ShareManager.setShareDataModel(model)
    }

    override fun onFinish() {}
    override fun onDestroy2() {}
    override fun showError(code: Int, s: String?) {}
}
