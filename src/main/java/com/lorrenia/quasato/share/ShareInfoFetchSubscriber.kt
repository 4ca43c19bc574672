/*
 * Receives a cached share-info result for one recording. onNext stamps the recordId on the model,
 * publishes it as ShareManager's last share info and sets the shared flag. onComplete asks
 * ShareManager for a network refresh only when no item arrived.
 */
package com.lorrenia.quasato.share

import com.lorrenia.framework.utils.cache.DisposableObserver
import com.lorrenia.quasato.share.model.ShareInfoModel
import kotlin.jvm.internal.Ref

internal class ShareInfoFetchSubscriber(
    private val recordId: String,
    private val isCacheSuccess: Ref.BooleanRef
) : DisposableObserver<ShareInfoModel>() {
    override fun onNext(model: ShareInfoModel) {
        model.recordId = recordId
        ShareManager.setLastShareInfo(model)
        isCacheSuccess.element = true
    }

    override fun onError(e: Throwable) {}

    override fun onComplete() {
        if (!isCacheSuccess.element) {
            ShareManager.refreshShareInfo(recordId)
        }
    }
}
