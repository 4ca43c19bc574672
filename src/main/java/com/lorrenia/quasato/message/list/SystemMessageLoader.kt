/*
 * Supplies the system-notification list to MessageListPresenter: the aggregate system request, the
 * system cache key and the list view class, with the ad inserter passed to the base class.
 */
package com.lorrenia.quasato.message.list

import com.lorrenia.quasato.message.bean.MessageResponseBean
import com.lorrenia.quasato.message.contract.MessageListContract
import com.lorrenia.quasato.message.case_.MessageKeys
import com.lorrenia.quasato.nativead.NativeAdInserter
import io.reactivex.Observable

/**
 * 通知页面的系统通知
 */
class SystemMessageLoader(adPager: NativeAdInserter) : MessageListPresenter(adPager) {
    /**
     * hasCache is forwarded unchanged to the aggregate system request.
     */
    override fun loadNetwork(hasCache: Boolean): Observable<MessageResponseBean> {
        return mHttpClient.getAggregateSystemMessage(hasCache)
    }

    override val cacheKey: String
        get() = MessageKeys.systemKey

    override val responseType: Class<*>
        get() = MessageListContract.MessageListView::class.java
}
