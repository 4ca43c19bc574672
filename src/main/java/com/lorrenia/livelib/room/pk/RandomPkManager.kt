/*
 * Process-wide state for the random-PK time window and for opponent matching. A LiveModel's start
 * and end seconds become milliseconds, and a CountdownHandler counts first to the start and then
 * to the end. Each phase change is emitted through CacheManager as a StateFlag. When the end is
 * reached, matching stops and the next window is fetched 1.5 s later, which feeds back into
 * applyRandomPkModel to restart the cycle. Matching calls set the flag before the request goes out
 * and reverse it when the request fails.
 */
package com.lorrenia.livelib.room.pk

import android.os.Looper
import android.os.Message
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveRandomPkInfoBean
import com.lorrenia.livelib.event.LiveToggleEvent
import com.lorrenia.livelib.event.StateFlag
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.quasato.general.jump.WeakHandler
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.live.model.LiveModel
import com.lorrenia.quasato.online.smgateway.ServerClock
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

object RandomPkManager : CountdownHandler.CountdownReferent {
    private var pkListener: CountdownHandler.CountdownReferent? = null
    private var countdown: CountdownHandler? = null
    private var randomPkStartMillis: Long = 0
    private var randomPkEndMillis: Long = 0
    private var disposables: CompositeDisposable? = null
    private var matching: Boolean = false
    var serverTime: Long = 0
        private set
    private var handler: MatchHandler? = null
    /**
     * 1 while the window has not started yet, and 0 once it has (isMatched); set by
     * computeRemainingTime.
     */
    private var state = 1

    val isMatching: Boolean
        get() = matching

    val isMatched: Boolean
        get() = state == 0

    fun setPkListener(listener: CountdownHandler.CountdownReferent?) {
        pkListener = listener
    }

    fun applyRandomPkModel(liveModel: LiveModel, needBubble: Boolean = false) {
        // The model holds seconds. A zero start or end means no window, so ticking stops and the
        // old millis stay zero.
        randomPkStartMillis = liveModel.randomPkStartTime * 1000
        randomPkEndMillis = liveModel.randomPkEndTime * 1000
        if (randomPkStartMillis == 0L || randomPkEndMillis == 0L) {
            stopCountdown()
            return
        }
        // The server clock is synced only once, from the first model that arrives before it is
        // synced.
        if (!ServerClock.isSynced) {
            ServerClock.syncServerTime(liveModel.serverTime * 1000)
        }
        startCountdown()
    }

    private fun startCountdown() {
        if (countdown == null)
            countdown = CountdownHandler(this)

        // Any running tick is halted before restarting; the handler itself is created lazily and
        // then reused.
        stopCountdown()
        // Remaining millis are truncated to whole seconds, so 90_500 ms becomes 90.
        countdown?.startCountdown(ServerClock.currentTimeMillis(), computeRemainingTime() / 1000)
        countdown?.startTicking()
    }

    private fun stopCountdown() {
        countdown?.stopTicking()
    }

    /**
     * True when no window is set, or when server time is at or past the window end.
     */
    fun canStartPk(): Boolean {
        val currentTimeMillis = ServerClock.currentTimeMillis()
        return if (randomPkStartMillis != 0L && randomPkEndMillis != 0L) {
            currentTimeMillis >= randomPkEndMillis
        } else {
            true
        }
    }

    /**
     * Besides returning the remaining time, this updates state and emits the matching StateFlag.
     * For example, with start = 10_000, end = 70_000 and now = 40_000, state becomes 0 and the
     * result is 30_000.
     */
    private fun computeRemainingTime(): Long {
        val now = ServerClock.currentTimeMillis()
        val remainMillis: Long
        val startMillis = randomPkStartMillis
        // Before the window the target is the start time; from the start on it is the end time,
        // so the final second counts down to the end instead of a start already passed.
        if (startMillis > now) {
            state = 1
            CacheManager.getInstance().emit(StateFlag(0))
            remainMillis = randomPkStartMillis
        } else {
            state = 0
            CacheManager.getInstance().emit(StateFlag(1))
            remainMillis = randomPkEndMillis
        }

        return remainMillis - now
    }

    /**
     * Clears the window, the listener, pending handler work and subscriptions, so a later
     * applyRandomPkModel starts fresh.
     */
    fun reset() {
        setMatching(false)
        stopCountdown()
        randomPkStartMillis = 0
        randomPkEndMillis = 0
        pkListener = null
        state = 1
        // Removing pending messages keeps a queued RefreshRunnable from fetching after the reset.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        disposeAll()
    }

    override fun onFinish() {
        // A countdown ending in state 0 means the window end was reached; in state 1 it means the
        // start was reached.
        if (state == 0) {
            //match over
            setMatching(false)
            CacheManager.getInstance().emit(StateFlag(0))
            getHandler().postDelayed(RefreshRunnable, 1500)
        } else {
            //pk start
            startCountdown()
            CacheManager.getInstance().emit(StateFlag(1))
        }
        // The external listener is told only after the internal transition is done.
        pkListener?.onFinish()
    }

    private fun fetchRandomPkInfo() {
        // The result goes to RandomPkInfoObserver, which writes it into the live model and
        // reapplies it.
        LiveApiRepository.fetchNextRandomPkInfo()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(RandomPkInfoObserver())
    }

    /**
     * 开始匹配对手
     */
    fun startMatching(showToast: Boolean) {
        if (showToast) {
            ToastUtils.showToast(R.string.live_random_pk_start_matching)
        }
        // The flag is set before the request; MatchStartObserver clears it again on failure.
        setMatching(true)
        LiveApiRepository.api2.startRandomPk()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(MatchStartObserver())
    }

    /**
     * 结束匹配对手
     */
    fun stopMatching(showToast: Boolean = false) {
        if (showToast) {
            ToastUtils.showToast(R.string.live_random_pk_stop_matching)
        }
        setMatching(false)
        // If the cancel fails, MatchCancelObserver restores matching to true, because the server
        // may still be matching.
        LiveApiRepository.api2.cancelRandomPk()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(MatchCancelObserver())
    }

    // countdown referent

    override fun onRemain(remain: Long) {
        // Stores the last value from the countdown, not a clock reading.
        this.serverTime = remain
        pkListener?.onRemain(remain)
    }

    // disposables

    fun addDisposable(disposable: Disposable) {
        // Created on demand, because disposeAll nulls it and later adds need a new container.
        if (disposables == null) disposables = CompositeDisposable()
        disposables!!.add(disposable)
    }

    private fun disposeAll() {
        disposables?.takeIf { !it.isDisposed }?.dispose()
        disposables = null
    }

    private fun getHandler(): MatchHandler {
        if (handler == null)
            handler = MatchHandler(Looper.getMainLooper(), this)

        return handler!!
    }

    class MatchHandler internal constructor(looper: Looper, referent: RandomPkManager?) : WeakHandler<RandomPkManager>(looper, referent) {

        /**
         * Only REFRESH_TIMER triggers a fetch; any other code is ignored.
         */
        override fun onMessage(msg: Message?, referent: RandomPkManager) {
            if (msg == null) return
            when (msg.what) {
                REFRESH_TIMER -> referent.fetchRandomPkInfo()
            }
        }

        companion object {
            private const val REFRESH_TIMER = 1
        }
    }

    internal object RefreshRunnable : Runnable {

        override fun run() {
            fetchRandomPkInfo()
        }

    }


    /**
     * Success needs no action; network failure or a server error undoes the optimistic matching
     * flag.
     */
    private class MatchStartObserver : ApiObserver<EmptyResponse>() {
        override fun onSubscribe(d: Disposable) {
            super.onSubscribe(d)
            d?.let { addDisposable(it) }
        }

        override fun onFinish() {

        }

        override fun onDestroy2() {
            setMatching(false)
            ToastUtils.showToast(R.string.network_error)
        }

        override fun onSuccess(bean: EmptyResponse?) {

        }

        override fun showError(code: Int, message: String?) {
            setMatching(false)
            // Code 1014 shows the server's own message; any other code shows a generic server
            // error.
            if (code == 1014) {
                ToastUtils.showToast(message)
            } else {
                ToastUtils.showToast(R.string.common_server_error)
            }

        }
    }

    private class MatchCancelObserver : ApiObserver<EmptyResponse>() {
        override fun onSubscribe(d: Disposable) {
            super.onSubscribe(d)
            d?.let { addDisposable(it) }
        }

        override fun onFinish() {

        }

        override fun onDestroy2() {
            // The cancel did not go through, so matching is reported as still active.
            setMatching(true)
            ToastUtils.showToast(R.string.network_error)
        }

        override fun onSuccess(bean: EmptyResponse?) {

        }

        override fun showError(code: Int, message: String?) {
            setMatching(true)
            if (code == 1014) {
                ToastUtils.showToast(message)
            } else {
                ToastUtils.showToast(R.string.common_server_error)
            }
        }
    }

    private class RandomPkInfoObserver : ApiObserver<LiveRandomPkInfoBean>() {
        override fun onSubscribe(d: Disposable) {
            super.onSubscribe(d)
            d?.let { addDisposable(it) }
        }

        override fun onFinish() {
        }

        override fun onDestroy2() {
        }

        override fun onSuccess(bean: LiveRandomPkInfoBean?) {
            // A missing bean or randomPkInfo leaves everything as it was; with no current
            // liveModel, nothing is applied either.
            val pkInfo = bean?.randomPkInfo ?: return
            val liveModel = LiveRoomState.instance.liveModel
            liveModel?.let {
                it.randomPkStartTime = pkInfo.startTime
                it.randomPkEndTime = pkInfo.endTime
                it.serverTime = pkInfo.serverTime
                applyRandomPkModel(it)
            }
        }

        override fun showError(code: Int, message: String?) {
        }

    }

    fun setMatching(matching: Boolean) {
        // Every call emits LiveToggleEvent, even when the value did not change.
        this.matching = matching
        CacheManager.getInstance().emit(LiveToggleEvent(this.matching))
    }
}
