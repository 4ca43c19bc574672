package com.lorrenia.quasato.message.list

import com.lorrenia.quasato.message.bean.MessageResponseBean
import com.lorrenia.quasato.message.case_.MessageKeys
import io.reactivex.Observable

/**
 * The notifications tab: the messages addressed to the user (messages/newme), kept under the
 * shared youKey; no ads among them.
 */
class AnnouncementPresenter : MessageListPresenter() {
    override fun loadNetwork(hasCache: Boolean): Observable<MessageResponseBean> {
        return mHttpClient.apiService.getYouMessageNew(hasCache)
    }

    override val cacheKey: String
        get() = MessageKeys.youKey
}
