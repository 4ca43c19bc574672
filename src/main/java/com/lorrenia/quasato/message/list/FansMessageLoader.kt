/*
 * Supplies the fans-notification list to MessageListPresenter: the aggregate fans request, the
 * fans cache key, and the list view class as response type.
 */
package com.lorrenia.quasato.message.list

import com.lorrenia.quasato.message.bean.MessageResponseBean
import com.lorrenia.quasato.message.contract.MessageListContract
import com.lorrenia.quasato.message.case_.MessageKeys
import io.reactivex.Observable

/**
 * 通知页面的粉丝页面
 */
class FansMessageLoader : MessageListPresenter() {
    override val responseType: Class<*>
        get() = MessageListContract.MessageListView::class.java

    override val cacheKey: String
        get() = MessageKeys.fansKey

    override fun loadNetwork(hasCache: Boolean): Observable<MessageResponseBean> {
        return mHttpClient.getAggregateFansMessage(hasCache)
    }
}
