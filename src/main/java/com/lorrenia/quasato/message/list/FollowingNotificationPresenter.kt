/*
 * Supplies the following-notification list to MessageListPresenter: its network request, the
 * following cache key and the list view class, with the ad inserter passed to the base class.
 */
package com.lorrenia.quasato.message.list

import com.lorrenia.quasato.message.bean.MessageResponseBean
import com.lorrenia.quasato.message.contract.MessageListContract
import com.lorrenia.quasato.message.case_.MessageKeys
import com.lorrenia.quasato.nativead.NativeAdInserter
import io.reactivex.Observable

/**
 * 关注通知的presenter
 */
class FollowingNotificationPresenter(adPager: NativeAdInserter) : MessageListPresenter(adPager) {
    override val responseType: Class<*>
        get() = MessageListContract.MessageListView::class.java

    override val cacheKey: String
        get() = MessageKeys.followingKey

    override fun loadNetwork(hasCache: Boolean): Observable<MessageResponseBean> {
        // Unlike the sibling lists, this calls getFollowingMessage instead of an aggregate
        // endpoint; hasCache is forwarded unchanged.
        return mHttpClient.getFollowingMessage(hasCache)
    }
}
