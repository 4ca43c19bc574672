/*
 * Pages the lobby list for the multi-guest query by passing QUERY_MULTI_GUEST to the inherited
 * loadLobby on start, refresh and load-more.
 */
package com.lorrenia.ktvlib.presenter

import com.lorrenia.ktvlib.comment2.LoadMoreContract
import com.lorrenia.quasato.ktv.bean.LobbyPartyType

class GuestListPresenterImpl(view: LoadMoreContract.Presenter) : BaseLobbyPresenter(view) {

    private val lobbyView = view

    override fun refresh() {
        loadLobby(true, LobbyPartyType.QUERY_MULTI_GUEST)
    }

    override fun loadMore() {
        loadLobby(false, LobbyPartyType.QUERY_MULTI_GUEST)
    }

    /**
     * While the inherited refreshing flag stays true, a repeated start4 neither signals a load
     * start nor requests the first page again.
     */
    override fun start4() {
        if (!refreshing) {
            refreshing = true
            lobbyView.onLoadStart()
            loadLobby(true, LobbyPartyType.QUERY_MULTI_GUEST)
        }
    }

}
