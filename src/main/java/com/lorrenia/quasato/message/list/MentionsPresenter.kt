/*
 * Handles the mentions message list by reusing MessageListPresenter with the injected ad inserter.
 * It supplies only the aggregate mentions request, which receives the hasCache flag, and the
 * mentions cache key.
 */
package com.lorrenia.quasato.message.list

import com.lorrenia.quasato.message.case_.MessageKeys
import com.lorrenia.quasato.message.contract.MessageListContract
import com.lorrenia.quasato.nativead.NativeAdInserter

class MentionsPresenter(adPager: NativeAdInserter) : MessageListPresenter(adPager) {
    override fun getViewClass(): Class<*> {
        return MessageListContract.MessageListView::class.java
    }

    override fun loadNetwork(hasCache: Boolean) = mHttpClient.getAggregateMentionsMessage(hasCache)

    override val cacheKey: String
        get() = MessageKeys.mentionKey

}
