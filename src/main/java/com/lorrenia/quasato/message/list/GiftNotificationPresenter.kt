/*
 * Supplies the gift-notification list to MessageListPresenter through the aggregate gift request
 * and the gift cache key; the ad inserter defaults to null, so this presenter can be built without
 * one.
 */
package com.lorrenia.quasato.message.list

import com.lorrenia.quasato.message.bean.MessageResponseBean
import com.lorrenia.quasato.message.contract.MessageListContract
import com.lorrenia.quasato.message.case_.MessageKeys
import com.lorrenia.quasato.nativead.NativeAdInserter
import io.reactivex.Observable

/**
 * 礼物通知的presenter
 */
class GiftNotificationPresenter(adPager: NativeAdInserter? = null) : MessageListPresenter(adPager) {
    override fun loadNetwork(hasCache: Boolean): Observable<MessageResponseBean> {
        return mHttpClient.getAggregateGiftMessage(hasCache)
    }

    override val cacheKey: String
        get() = MessageKeys.giftKey

    override val responseType: Class<*>
        get() = MessageListContract.MessageListView::class.java
}
