package com.lorrenia.ktvlib.presenter

import com.lorrenia.ktvlib.comment2.ComposedContract.Presenter

class RoomTimerController(view: Presenter, private val durationSeconds: Int) : BaseLobbyPresenter2(view) {

    private val view2: Presenter = view

    /**
     * The isLoading guard makes repeated calls do nothing until the flag is cleared, and this path
     * is the only one that skips the cache.
     */
    override fun start4() {
        if (!isLoading) {
            isLoading = true
            view2.start()
            requestData(force = true, deferred = durationSeconds, networkOnly = true)
        }
    }

    override fun resetTimer() {
        // Unlike startTimer, this waits for the period without forcing a refresh.
        requestData(force = false, deferred = durationSeconds)
    }

    override fun startTimer() {
        requestData(force = true, deferred = durationSeconds)
    }

}
