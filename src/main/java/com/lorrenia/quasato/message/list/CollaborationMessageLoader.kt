/*
 * Feeds the collaboration-invitation list into the shared MessageListPresenter flow by supplying
 * its three variable parts: the network request, the key its results are cached under, and the
 * view class reported as response type.
 */
package com.lorrenia.quasato.message.list

import com.lorrenia.quasato.message.bean.MessageResponseBean
import com.lorrenia.quasato.message.contract.MessageListContract
import com.lorrenia.quasato.message.case_.MessageKeys
import io.reactivex.Observable

/**
 * 邀请协同
 */
class CollaborationMessageLoader : MessageListPresenter() {

    /**
     * hasCache is passed unchanged to the aggregate collaboration request.
     */
    override fun loadNetwork(hasCache: Boolean): Observable<MessageResponseBean> {
        return mHttpClient.getAggregateCollaborationMessage(hasCache)
    }

    override val cacheKey: String
        get() = MessageKeys.collaborationKey

    override val responseType: Class<*>
        get() = MessageListContract.MessageListView::class.java
}
