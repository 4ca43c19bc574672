/*
 * Runs lobby requests with the fixed `durationSeconds` passed as `lobbyType` on every call.
 * `start4` runs at most once while `loading` is set, saving the refresh time before its first
 * request, which may use the cache.
 */
package com.lorrenia.ktvlib.presenter

import com.lorrenia.ktvlib.comment2.ComposedContract.Presenter

class RoomTimerController(view: Presenter, private val durationSeconds: Int) : BaseLobbyPresenter2(view) {

    private val view2: Presenter = view

    override fun start4() {
        if (!loading) {
            loading = true
            view2.saveRefreshTime()
            requestData(refresh = true, lobbyType = durationSeconds, withCache = true)
        }
    }

    override fun loadMore() {
        requestData(refresh = false, lobbyType = durationSeconds)
    }

    override fun refresh() {
        requestData(refresh = true, lobbyType = durationSeconds)
    }

}
