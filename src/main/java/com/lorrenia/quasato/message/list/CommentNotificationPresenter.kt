/*
 * Plugs the comment-notification list into MessageListPresenter by giving it the aggregate
 * comments request, the comment cache key and the list view class; the ad inserter is handed
 * straight to the base class.
 */
package com.lorrenia.quasato.message.list

import com.lorrenia.quasato.message.bean.MessageResponseBean
import com.lorrenia.quasato.message.contract.MessageListContract
import com.lorrenia.quasato.message.case_.MessageKeys
import com.lorrenia.quasato.nativead.NativeAdInserter
import io.reactivex.Observable

/**
 * 评论通知页面
 */
class CommentNotificationPresenter(adPager: NativeAdInserter) : MessageListPresenter(adPager) {
    /**
     * hasCache is forwarded unchanged to the aggregate comments request.
     */
    override fun loadNetwork(hasCache: Boolean): Observable<MessageResponseBean> {
        return mHttpClient.getAggregateCommentsMessage(hasCache)
    }

    override val cacheKey: String
        get() = MessageKeys.commentKey

    override val responseType: Class<*>
        get() = MessageListContract.MessageListView::class.java
}
