/*
 * Loads lobby pages of type QUERY_COLLAB through the inherited loadLobby, passing true on start
 * and refresh and false when loading more.
 */
package com.lorrenia.ktvlib.presenter

import com.lorrenia.ktvlib.comment2.LoadMoreContract
import com.lorrenia.quasato.ktv.bean.LobbyPartyType

class CollabLobbyPresenter(private val view: LoadMoreContract.Presenter) : BaseLobbyPresenter(view) {
    override fun start4() {
        // The inherited refreshing flag keeps a repeated start from issuing a second load.
        if (!refreshing) {
            refreshing = true
            view.onLoadStart()
            loadLobby(true, LobbyPartyType.QUERY_COLLAB)
        }
    }

    override fun refresh() {
        loadLobby(true, LobbyPartyType.QUERY_COLLAB)
    }

    override fun loadMore() {
        loadLobby(false, LobbyPartyType.QUERY_COLLAB)
    }
}
