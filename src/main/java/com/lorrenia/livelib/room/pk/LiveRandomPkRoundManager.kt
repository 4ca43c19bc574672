/*
 * Runs one shared state machine for a timed random PK round in a live room. loadPkInfo fetches the
 * round, handlePkInfo picks the starting state from server time and starts a countdown, and the
 * countdown's onFinish moves from before-start to in-queue, then either reloads the next round or
 * resets. Queue and match actions send a request and change state at once. Each request's callback
 * retries through the main-looper handler and, when it gives up, moves back to the state it was
 * sent from. While PkManager reports an active PK, state changes are stored but not announced.
 */
package com.lorrenia.livelib.room.pk

import android.os.Looper
import android.os.Message
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.livelib.bean.LiveRandomPkInfoBean
import com.lorrenia.livelib.bean.LiveRandomPkInfoBean.RandomPkInfoBean
import com.lorrenia.livelib.event.StateFlag
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.utils.syncServerTime
import com.lorrenia.quasato.general.jump.WeakHandler
import com.lorrenia.quasato.online.smgateway.ServerClock

class LiveRandomPkRoundManager private constructor() : CountdownHandler.CountdownReferent {
    private val tag = javaClass.simpleName
    private var countdownTimer: CountdownHandler? = null
    private var liveId: Long = 0L
    /**
     * Set when the round start is reached while a PK is active, in place of emitting StateFlag(1);
     * reset clears it.
     */
    private var deferQuit = false

    // 0 idle, 1 before round start, 2 in queue, 3 out of queue, 4 matching, 5 leaving match
    private var state: Short = 0
    /**
     * Round start and end in milliseconds, copied by updateTimes from pkInfo's second values.
     */
    private var startTime = 0L
    private var endTime = 0L
    /**
     * Decides whether onFinish at round end schedules a reload of the next round instead of
     * resetting.
     */
    private var hasNext = false
    /**
     * One callback per request kind, created on first use and then reused, so its retry count
     * carries over between sends until a success or a give-up clears it; reset drops them all.
     */
    private var quitRequest: RoundRequestCallback? = null
    private var startRequest: RoundRequestCallback? = null
    private var joinRequest: RoundRequestCallback? = null
    private var leaveRequest: RoundRequestCallback? = null
    private var listener: RoundListener? = null
    private var pkInfo: RandomPkInfoBean? = null

    interface RoundListener {
        fun onQueuing()
        fun onJoined()
        fun onQueueLeft()
        fun onLeaveDone()
        fun onMatchStarted()
        fun onReset()
        fun onTick(tick: Long)
    }

    companion object {
        /**
         * The constructor is private, so every caller shares this one state machine.
         */
        val instance: LiveRandomPkRoundManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LiveRandomPkRoundManager()
        }
    }

    private var handler: RoundHandler? = null

    // 1: counting down to round start, 2: counting down to round end
    private var countdownState: Short = -1
    /**
     * Created lazily on the main looper and nulled by reset, so a call after reset gets a fresh
     * handler with no pending messages.
     */
    private fun getHandler(): RoundHandler {
        if (handler == null) {
            handler = RoundHandler(Looper.getMainLooper(), this)
        }
        return handler!!
    }

    class RoundHandler(looper: Looper, roundReferent: LiveRandomPkRoundManager) : WeakHandler<LiveRandomPkRoundManager>(looper, roundReferent) {
        override fun onMessage(msg: Message?, referent: LiveRandomPkRoundManager) {
            if (msg == null) {
                return
            }
            when (msg.what) {
                // A retried request: arg1 is the request kind and arg2 the state to fall back to.
                REQUEST -> {
                    referent.dispatchRequest(msg.arg1.toShort(), msg.arg2.toShort())
                }
                RELOAD -> {
                    // Refetches with the liveId stored by the last loadPkInfo.
                    referent.loadPkInfo(referent.liveId)
                }
            }
        }

        companion object {
            const val REQUEST = 1
            const val RELOAD = 2
        }
    }

    /**
     * arg1 and arg2 hold the request kind and the state before the request, and setArgs sets them
     * before each send.
     */
    open inner class RoundRequestCallback(private val msgPrefix: String, private val maxRetries: Short = 3) : ApiObserver<LiveRandomPkInfoBean>() {
        private var retryCount = 0
        private var arg1: Short = 0
        private var arg2: Short = 0
        private val timeoutMs = 3000L

        fun setArgs(d1: Short, e1: Short) {
            arg1 = d1
            arg2 = e1
        }

        override fun onSuccess(t: LiveRandomPkInfoBean?) {
            retryCount = 0
            arg1 = 0
            arg2 = 0
            LogUtils.warn("LiveRandomPkRoundManager", "$msgPrefix:onSuccess;Code:${t?.errorCode}\"")
        }

        override fun showError(code: Int, msg: String?) {
            // A zero code gives up at once; otherwise four errors take retryCount 0→1→2→3→4, each
            // re-sending after timeoutMs, and the fifth error (4 > 3) moves back to arg2 and shows
            // the message.
            if (retryCount > maxRetries || code == 0) {
                retryCount = 0
                moveState(arg2)
                ToastUtils.show(msg ?: "api error")
            } else {
                retryCount += 1
                val handler = getHandler()
                val msg = handler.obtainMessage()
                msg.what = RoundHandler.REQUEST
                msg.arg1 = arg1.toInt()
                msg.arg2 = arg2.toInt()
                handler.sendMessageDelayed(msg, timeoutMs)
                LogUtils.warn("LiveRandomPkRoundManager", "$msgPrefix retryCount:$retryCount")
            }
            LogUtils.warn("LiveRandomPkRoundManager", "$msgPrefix error;Code:$code")
        }

        /**
         * Network failures are not retried; they move straight back to the pre-request state.
         */
        override fun onNetError() {
            ToastUtils.show("net error")
            moveState(arg2)
        }

        override fun onFinish() {

        }

    }

    fun setListener(listener: RoundListener?) {
        this.listener = listener
    }

    fun enterQueue() {
        // The current state is passed before moveState changes it, so a failed join can return
        // there.
        dispatchRequest(2, state)
        moveState(2)
    }

    fun loadPkInfo(liveId: Long, isPreLoad: Boolean = false) {
        syncServerTime()
        // Stores liveId for later RELOAD messages and clears hasNext until the new info sets it.
        this.liveId = liveId
        hasNext = false
        LiveApiRepository.fetchRandomPkInfo(liveId, object : ApiObserver<LiveRandomPkInfoBean>() {
            override fun onSuccess(t: LiveRandomPkInfoBean?) {
                LogUtils.warn(tag, "loadRandomPkInfo onSuccess;Code:${t?.errorCode},isPreLoad:$isPreLoad,liveId:$liveId")
                // With isPreLoad and no round info nothing happens; without isPreLoad, missing
                // info only tells the listener onReset and leaves this manager's own state as it
                // is.
                if (t?.randomPkInfo != null || isPreLoad) {
                    t?.randomPkInfo?.let {
                        var delay = 0L
                        // Waits 500 ms before applying the info while the server clock is not
                        // synced, since handlePkInfo compares round times to ServerClock.
                        if (!ServerClock.isSynced) delay = 500L
                        getHandler().postDelayed(LoadPkRunnable(it, this), delay)
                    }
                } else {
                    listener?.onReset()
                }
            }

            override fun showError(code: Int, msg: String?) {
                LogUtils.warn(tag, "loadRandomPkInfo onSuccess;Code:$code,isPreLoad:$isPreLoad,liveId:$liveId")
                msg?.apply {
                    ToastUtils.show(msg)
                }
            }

            override fun onNetError() {

            }

            override fun onFinish() {
            }

        })
    }

    private inner class LoadPkRunnable(private val bean: RandomPkInfoBean, private val callback: ApiObserver<LiveRandomPkInfoBean>) : Runnable {
        /**
         * Applies the fetched round on the handler's looper, then logs its times.
         */
        override fun run() {
            handlePkInfo(bean)
            LogUtils.warn(tag, "loadRandomPkInfo onSuccess;start:${bean.startTime},end:${bean.endTime},isHaveNext:${bean.isHaveNext}")
        }
    }

    /**
     * Picks the initial state in server seconds; e.g. start 100, end 200: now 50 gives 1, now 150
     * emits StateFlag(1) and gives 2, now 250 gives 0, which resets.
     */
    private fun handlePkInfo(bean: RandomPkInfoBean) {
        pkInfo = bean
        hasNext = bean.isHaveNext
        var state: Short = 1
        val startSec = bean.startTime
        val endSec = bean.endTime
        val nowSec = ServerClock.currentTimeMillis() / 1000
        if (nowSec >= startSec) {
            val now = ServerClock.currentTimeMillis() / 1000
            if (startSec > now || endSec < now) {
                state = 0
            } else {
                CacheManager.getInstance().emit(StateFlag(1))
                state = 2
            }
        }
        // The countdown starts before moveState because a move to 0 runs reset, which then stops
        // it again.
        startCountdown()
        moveState(state)
    }

    private fun updateTimes(bean: RandomPkInfoBean) {
        // The server sends seconds; the countdown works in milliseconds.
        startTime = bean.startTime * 1000
        endTime = bean.endTime * 1000
    }

    private fun calCurCountdownTime(): Long {
        val now = ServerClock.currentTimeMillis()
        var curCountdownTime: Long
        // Before the round starts this counts to the start, otherwise to the end; e.g. start
        // 10000, end 20000, now 19500 gives countdownState 2 and 500.
        if (startTime > now) {
            countdownState = 1
            curCountdownTime = startTime - now
        } else {
            countdownState = 2
            curCountdownTime = endTime - now
        }
        LogUtils.warn(tag, "calCurCountdownTime curCountdownTime: $curCountdownTime")
        return curCountdownTime
    }

    /**
     * Equal states are ignored unless forced. While a PK is active, the new state is stored
     * without notifying the listener or running reset.
     */
    private fun moveState(newState: Short, isForce: Boolean = false) {
        if (newState == state && !isForce) {
            return
        }
        if (PkManager.instance.isPkActive && !isForce) {
            state = newState
            return
        }
        LogUtils.warn(tag, "moveState;newState:${newState}")
        state = newState
        when (newState.toInt()) {
            0 -> {
                // Captured first because reset clears listener, so the old listener still gets
                // onReset once afterwards.
                val resetListener = listener
                reset()
                resetListener?.onReset()
            }
            1 -> listener?.onQueuing()
            2 -> listener?.onJoined()
            3 -> listener?.onQueueLeft()
            4 -> listener?.onMatchStarted()
            // Leaving a match settles into 3, so state passes through 5 to 3 and the listener
            // hears onQueueLeft.
            5 -> moveState(3)
        }
    }

    /**
     * Returns every field to its idle value, stops ticking, and drops all pending handler messages
     * and runnables, including scheduled retries and reloads.
     */
    private fun reset() {
        hasNext = false
        pkInfo = null
        countdownState = -1
        state = 0
        liveId = 0L
        endTime = 0L
        startTime = 0
        startRequest = null
        joinRequest = null
        quitRequest = null
        leaveRequest = null
        listener = null
        stopCountdown()
        handler?.removeCallbacksAndMessages(null)
        handler = null
        countdownTimer = null
        deferQuit = false
    }

    private fun quitMatch() {
        dispatchRequest(5, state)
        moveState(5)
    }

    /**
     * d1 picks the request (2 join queue, 3 leave queue, 4 start match, 5 quit match) and e1 is
     * the state to return to if it fails; any other d1 sends nothing. Every send uses the stored
     * liveId.
     */
    private fun dispatchRequest(d1: Short, e1: Short) {
        when (d1.toInt()) {
            2 -> {
                if (joinRequest == null) {
                    joinRequest = RoundRequestCallback("joinQueue")
                }
                joinRequest?.let {
                    it.setArgs(d1, e1)
                    LiveApiRepository.joinRandomPkQueue2(liveId, it)
                }
            }
            3 -> {
                if (leaveRequest == null) {
                    leaveRequest = RoundRequestCallback("leaveQueue")
                }
                leaveRequest?.let {
                    it.setArgs(d1, e1)
                    LiveApiRepository.leaveRandomPkQueue2(liveId, it)
                }
            }
            4 -> {
                if (startRequest == null) {
                    startRequest = RoundRequestCallback("startMatch")
                }
                startRequest?.let {
                    it.setArgs(d1, e1)
                    LiveApiRepository.joinRandomPkSearchQueue2(liveId, it)
                }
            }
            5 -> {
                if (quitRequest == null) {
                    quitRequest = RoundRequestCallback("quitMatch")
                }
                quitRequest?.let {
                    it.setArgs(d1, e1)
                    LiveApiRepository.leaveRandomPkSearchQueue2(liveId, it)
                }
            }
        }
    }

    private fun leaveQueue() {
        dispatchRequest(3, state)
        moveState(3)
    }

    /**
     * Loads round times, stops any current ticking, then counts from now over the whole seconds
     * left; e.g. 2500 ms left starts a 2-second countdown through integer division.
     */
    private fun startCountdown() {
        if (countdownTimer == null) {
            countdownTimer = CountdownHandler(this)
        }
        pkInfo?.let { updateTimes(it) }
        stopCountdown()
        countdownTimer?.startCountdown(ServerClock.currentTimeMillis(), calCurCountdownTime() / 1000)
        countdownTimer?.startTicking();
    }

    private fun stopCountdown() {
        countdownTimer?.stopTicking()
    }

    /**
     * If the countdown ran to the start, the round moves to 2 and a new countdown runs to the end.
     * Otherwise the round is over: with a next round the info reloads after 1500 ms, else the
     * manager resets.
     */
    override fun onFinish() {
        if (countdownState.toInt() == 1) {
            if (!PkManager.instance.isPkActive) {
                CacheManager.getInstance().emit(StateFlag(1))
            } else {
                deferQuit = true
            }
            moveState(2)
            startCountdown()
        } else {
            listener?.onLeaveDone()
            CacheManager.getInstance().emit(StateFlag(0))
            if (hasNext) {
                val handler = getHandler()
                val msg = handler.obtainMessage()
                msg.what = RoundHandler.RELOAD
                handler.sendMessageDelayed(msg, 1500)
            } else {
                moveState(0)
            }
        }
    }

    override fun onRemain(remain: Long) {
        // Forwards each countdown tick to the listener.
        listener?.onTick(remain)
    }

    /**
     * Sends the opposite action for the current state: in queue leaves, out of queue rejoins,
     * matching quits; other states do nothing.
     */
    fun retryPending() {
        when (state.toInt()) {
            2 -> {
                leaveQueue()
            }
            3 -> {
                enterQueue()
            }
            4 -> {
                quitMatch()
            }
        }
    }
}
