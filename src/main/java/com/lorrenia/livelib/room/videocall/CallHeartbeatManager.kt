/*
 * Keeps a video call alive from either side, picking the role by constructor. On the anchor side,
 * addViewer stamps each uid with the current time and starts a check that reruns every second on
 * the Handler, reports a stale uid through the callback and drops it, stopping once no viewers
 * remain. On the caller side, startCallerHeartbeat sends a user notice every five seconds until
 * stopped. Calling addViewer again for a uid refreshes its stamp. Both loops share one Handler
 * bound to the creating thread's Looper, so calls belong on that thread.
 */
package com.lorrenia.livelib.room.videocall

import android.os.Handler
import com.lorrenia.common.utils.LiveActionTracker
import com.lorrenia.livelib.room.holder2.RoomTaskHolder
import com.lorrenia.quasato.online.smgateway.bean.response.SendRoomMessageRes
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler

class CallHeartbeatManager {
    enum class CallerRole {
        ANCHOR,
        LIVECALLER
    }
    private val role: CallerRole
    /**
     * A viewer is stale once more than 60000 ms have passed since its last addViewer.
     */
    private val timeoutMillis = 60 * 1000
    private val handler = Handler()
    private val lastHeartbeats = HashMap<Long, Long>() // uid -> last timestamp
    private var heartbeatRunning = false

    constructor(){
        role = CallerRole.LIVECALLER
    }

    constructor(callback: HeartbeatCallback){
        role = CallerRole.ANCHOR
        this.callback = callback
    }



    interface HeartbeatCallback{
        fun onTimeout(uid: Long)
    }

    private var callback: HeartbeatCallback? = null

    fun stopAll(){
        stopAnchorHeartbeat()
        stopCallerHeartbeat()
    }

    fun removeViewer(uid: Long){
        if (lastHeartbeats.containsKey(uid)) lastHeartbeats.remove(uid)
        // The running guard keeps a repeat removal from logging a second stop event.
        if (heartbeatRunning && lastHeartbeats.isEmpty()) stopAnchorHeartbeat()
    }

    fun startAnchorHeartbeat(){
        heartbeatRunning = true
        handler.post(mCheckHeartbeatRunnable)
        LiveActionTracker.INSTANCE.track("publish", "videocall_start_heartbeat")
    }

    fun stopAnchorHeartbeat(){
        heartbeatRunning = false
        handler.removeCallbacks(mCheckHeartbeatRunnable)
        LiveActionTracker.INSTANCE.track("publish", "videocall_stop_heartbeat")
    }

    fun addViewer(uid: Long){
        lastHeartbeats[uid] = System.currentTimeMillis()
        if (!heartbeatRunning) {
            startAnchorHeartbeat()
        }
    }

    fun onViewerTimeout(uid: Long){

    }

    private val mCheckHeartbeatRunnable: Runnable by lazy { Runnable {
        var timeoutUid: Long = 0
        // Only the last stale uid found in a pass is reported, so two stale viewers take two
        // passes, one second apart.
        for ((key, value) in lastHeartbeats) {
            val timeSinceUpdate = System.currentTimeMillis() - value
            if (timeSinceUpdate > timeoutMillis) {
                timeoutUid = key
            }
        }
        // Zero means none found, so a uid of 0 is never reported.
        if (timeoutUid != 0L){
            callback?.onTimeout(timeoutUid)
            removeViewer(timeoutUid)
        }
        // removeViewer above may already have stopped the loop, which this check respects.
        if (heartbeatRunning) handler.postDelayed(mCheckHeartbeatRunnable, 1000)
    } }

    private var callerUid = 0L
    fun startCallerHeartbeat(uid: Long){
        callerUid = uid
        handler.post(mSendCallerHeartbeatRunnable)
        LiveActionTracker.INSTANCE.track("viewer", "videocall_start_heartbeat", "uid=$uid")
    }

    fun stopCallerHeartbeat(){
        LiveActionTracker.INSTANCE.track("viewer", "videocall_stop_heartbeat", "uid=$callerUid")
        callerUid = 0
        handler.removeCallbacks(mSendCallerHeartbeatRunnable)
    }

    private val mSendCallerHeartbeatRunnable: Runnable by lazy { Runnable {
        // stopCallerHeartbeat sets the uid to zero, which also ends a tick that is already queued.
        if (callerUid != 0L) {
            // Replies and errors are ignored; the next send is scheduled whatever the outcome.
            RoomTaskHolder.getTaskConfig()?.sendUserNotice(callerUid, object : ResponseHandler<SendRoomMessageRes>(){
                override fun onResponse(res: SendRoomMessageRes) {
                    // no need
                }

                override fun onError(code: Int, message: String?) {
                    // no need
                }

            })
            handler.postDelayed(mSendCallerHeartbeatRunnable, 5000)
        }
    } }

}
