/*
 * Refreshes a list built on GroupLiveLoader for one target by calling load on the main thread
 * every minute while the screen is resumed, and stops the timer on pause.
 */
package com.lorrenia.chatlib.chat.self

import com.lorrenia.chatlib.chat.presenter.ChatEventListener
import com.lorrenia.quasato.general.list.ListPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class ChatPollingPresenter(
    private val targetId: String
) : ListPresenter<Any, ChatEventListener>(GroupLiveLoader(targetId), {o: Any -> o}, null) {
    private var timerDisposable: Disposable? = null
    private var tickCount = 0


    // The first resume waits one minute before loading; later resumes load at once and then every
    // minute. tickCount only records whether a resume has happened before.
    override fun onResume4() {
        super.onResume4()
        // 首次延迟一分钟, 之后每分钟刷新
        val initialDelay = if (tickCount == 0) 1L else 0L
        tickCount++
        timerDisposable = Observable.interval(initialDelay, 1L, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { t -> load(true, "") }
    }

    // Disposing here stops the loads while paused, and clearing the field lets the next resume
    // start a fresh timer.
    override fun onPause3() {
        super.onPause3()
        timerDisposable?.run {
            if (!isDisposed)
                dispose()
        }
        timerDisposable = null
    }
}
