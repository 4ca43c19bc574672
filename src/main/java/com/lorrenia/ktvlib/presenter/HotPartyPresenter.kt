/*
 * Lobby list presenter that fixes the party type to QUERY_HOT and passes all loading to
 * BaseLobbyPresenter.loadLobby.
 */
package com.lorrenia.ktvlib.presenter

import com.lorrenia.ktvlib.comment2.LoadMoreContract
import com.lorrenia.quasato.ktv.bean.LobbyPartyType

class HotPartyPresenter(private val view3: LoadMoreContract.Presenter) : BaseLobbyPresenter(view3) {

    override fun loadMore() {
        loadLobby(refresh = false, partyType = LobbyPartyType.QUERY_HOT)
    }

    override fun start4() {
        // The refreshing flag blocks a second first load while one is running. refresh() does not
        // check this flag.
        if (!refreshing) {
            refreshing = true
            view3.onLoadStart()
            loadLobby(refresh = true, partyType = LobbyPartyType.QUERY_HOT)
        }
    }

    override fun refresh() {
        loadLobby(refresh = true, partyType = LobbyPartyType.QUERY_HOT)
    }
}
