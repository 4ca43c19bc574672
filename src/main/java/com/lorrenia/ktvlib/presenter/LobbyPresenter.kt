/*
 * Forwards refresh, load-more and start calls for one fixed lobby type to requestData; start4 acts
 * only while loading is false, and then sets it.
 */
package com.lorrenia.ktvlib.presenter

import com.lorrenia.ktvlib.comment2.ComposedContract

class LobbyPresenter(
    private val view: ComposedContract.Presenter,
    private val lobbyType: Int
) : BaseLobbyListPresenter(view) {

    override fun loadMore() {
        requestData(false, lobbyType)
    }

    override fun start4() {
        if (!loading) {
            loading = true
            view.onLoadStart()
            requestData(true, lobbyType, true)
        }
    }

    /**
     * Refresh the data list.
     */
    override fun refresh() {
        requestData(true, lobbyType)
    }
}
