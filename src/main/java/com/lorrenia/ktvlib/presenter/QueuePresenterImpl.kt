/*
 * Pages the lobby queue by passing QUERY_QUEUE to the inherited loadLobby on start, refresh and
 * load-more.
 */
package com.lorrenia.ktvlib.presenter

import com.lorrenia.ktvlib.comment2.LoadMoreContract
import com.lorrenia.quasato.ktv.bean.LobbyPartyType

/**
 * 排麦列表
 */
class QueuePresenterImpl(view: LoadMoreContract.Presenter) : BaseLobbyPresenter(view) {

    private val lobbyView = view

    override fun refresh() {
        loadLobby(true, LobbyPartyType.QUERY_QUEUE)
    }

    override fun loadMore() {
        loadLobby(false, LobbyPartyType.QUERY_QUEUE)
    }

    /**
     * While the inherited refreshing flag stays true, a repeated start4 neither signals a load
     * start nor requests the first page again.
     */
    override fun start4() {
        if (!refreshing) {
            refreshing = true
            lobbyView.onLoadStart()
            loadLobby(true, LobbyPartyType.QUERY_QUEUE)
        }
    }
}
