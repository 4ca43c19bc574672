package com.lorrenia.livelib.room

import android.util.Log
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.live.model.LiveModel

/**
 * Builds analytics maps for the live room and sends them to EventLogger. reportWatchResult reports
 * one watch result per LiveModel and marks the model so a second call does nothing. Each logPage*
 * helper drops the event while no live id is set, then adds the network, live id and broadcaster
 * id taken from LiveRoomState to the caller's map. reportWatchStats sends the current model's
 * playback figures through logPageAction and also writes them to logcat.
 */
object LiveLogReporter {


    fun reportWatchResult(liveModel: LiveModel?, source: String?, errorCode: Int) {

        // Skips a missing model, one already reported, or one whose stream start time is -1. The
        // flag is set before the map is built, so each model reports once.
        if (liveModel == null || liveModel.isWatchResultRecord || liveModel.live_stream_start_time == -1L) {
            return
        }
        liveModel.isWatchResultRecord = true
        val map = HashMap<String, Any?>()
        // 记录网络类型
        map["network"] = NetworkUtils2.getNetworkType2(App.INSTANCE)
        map["live_id"] = liveModel.live_id
        // Uses an empty string when the creator has no uid.
        map["broadcaster_id"] = liveModel.creator.uid ?: ""
        map["stream_type"] = liveModel.stream_type
        map["result"] = liveModel.result
        map["video_load_time"] = liveModel.videoLoadTime
        map["result_code"] = errorCode
        map["source_type"] = liveModel.sourceType
        // Added only when an entry time was recorded. For example, an entry at 1000 ms with the
        // clock at 4500 ms gives 3500.
        if (liveModel.enter_room_start_time > 0) {
            map["record_cost_time"] = System.currentTimeMillis() - liveModel.enter_room_start_time
        }

        EventLogger.instance
                .logPageEventWithType("live_room", "visit", "watch_live", source, map)
    }

    /**
     * Overwrites any network, live_id or broadcaster_id keys the caller already put in the map.
     */
    private fun addCommonParams(map: MutableMap<String, Any?>) {
        map["network"] = NetworkUtils2.getNetworkType2(App.INSTANCE)
        map["live_id"] = LiveRoomState.instance.liveId
        map["broadcaster_id"] = LiveRoomState.instance.creatorUid ?: ""
    }

    /**
     * Only this helper has JvmOverloads, so only it gets the shorter overloads when called from
     * Java.
     */
    @JvmOverloads
    fun logPageEvent(page: String, obj: String, map: MutableMap<String, Any?>? = null, source: String? = "") {

        if (LiveRoomState.instance.liveId == 0L) {// 防止空liveId
            return
        }
        // A map passed in by the caller is filled in place and holds the common keys after the
        // call.
        val _map = map ?: HashMap()
        addCommonParams(_map)
        EventLogger.instance.logPage(page, obj, source, _map)
    }

    fun logPageAction(page: String, obj: String, map: MutableMap<String, Any?>? = null, source: String? = "") {

        if (LiveRoomState.instance.liveId == 0L) {// 防止空liveId
            return
        }

        val _map = map ?: HashMap()
        addCommonParams(_map)
        EventLogger.instance.logPageAction(page, obj, source, _map)
    }

    fun logPageClick(page: String, obj: String, map: MutableMap<String, Any?>? = null, source: String? = "") {

        if (LiveRoomState.instance.liveId == 0L) {// 防止空liveId
            return
        }

        val _map = map ?: HashMap()
        addCommonParams(_map)
        EventLogger.instance.logPageClick(page, obj, source, _map)
    }

    fun logPageExposure(page: String, obj: String, map: MutableMap<String, Any?>? = null, source: String? = "") {

        if (LiveRoomState.instance.liveId == 0L) {// 防止空liveId
            return
        }

        val _map = map ?: HashMap()
        addCommonParams(_map)
        EventLogger.instance.logExposure(page, obj, source, _map)
    }

    fun logBroadcastingEvent(page: String, obj: String, map: MutableMap<String, Any?>?, logType: String?) {
        if (LiveRoomState.instance.liveId == 0L) { // 防止空liveId
            return
        }

        val _map = map ?: HashMap()
        addCommonParams(_map)
        // The object argument is always "broadcasting". The obj passed in goes in the third
        // position and logType is passed as the event type.
        EventLogger.instance.logPageEventWithType(page, "broadcasting", obj, logType, _map)
    }

    fun reportWatchStats() {
        if (LiveRoomState.instance.liveId == 0L) {// 防止空liveId
            return
        }
        // Sends nothing unless the room is in mode two and a live model is present.
        if (LiveRoomState.instance.isRoomModeTwo) {
            LiveRoomState.instance.liveModel?.let {
                val map = HashMap<String, Any?>()
                map["stream_type"] = it.stream_type
                map["buffer"] = it.buffer
                // watch_time and live_time both come from liveTime.
                map["watch_time"] = it.liveTime
                map["live_time"] = it.liveTime
                map["video_load_time"] = it.videoLoadTime
                map["end_type"] = it.end_type
                // The state's reporter, when present, can add its own entries before sending.
                LiveRoomState.instance.reporter?.putInto(map)
                // Sent through logPageAction, which adds the common keys again and checks the live
                // id again.
                logPageAction("live_room", "watch_live", map)
                Log.i("live_record", "stream_type:${it.stream_type}")
                Log.i("live_record", "buffer:${it.buffer}")
                Log.i("live_record", "watch_time:${it.liveTime}")
                Log.i("live_record", "video_load_time:${it.videoLoadTime}")
                Log.i("live_record", "end_type:${it.end_type}")
            }
        }
    }
}
