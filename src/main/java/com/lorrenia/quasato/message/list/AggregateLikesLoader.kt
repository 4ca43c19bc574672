/*
 * Specializes the shared message list presenter for the aggregated likes list. It supplies the
 * view contract class, the network request and the cache key under which results are stored.
 */
package com.lorrenia.quasato.message.list

import com.lorrenia.quasato.message.bean.MessageResponseBean
import com.lorrenia.quasato.message.contract.MessageListContract
import com.lorrenia.quasato.message.case_.MessageKeys
import io.reactivex.Observable

/**
 * 聚合点赞列表
 */
class AggregateLikesLoader : MessageListPresenter() {

    override fun getViewClass(): Class<*> {
        return MessageListContract.MessageListView::class.java
    }

    override fun loadNetwork(hasCache: Boolean): Observable<MessageResponseBean> {
        // The hasCache flag is forwarded unchanged to the client call.
        return mHttpClient.getAggregateLikesMessage(hasCache)
    }

    override val cacheKey: String
        get() = MessageKeys.likesKey


}
