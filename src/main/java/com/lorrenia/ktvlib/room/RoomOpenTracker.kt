/*
 * Collects room-opening timings in global mutable fields, which are written wherever each phase is
 * measured. It then sends one page_open event through EventLogger. reset clears the timings, room
 * id, room index and the reported flag, and reportPageOpen sends at most once between resets.
 * enterMode and roomMode are not cleared by reset, so they carry over to the next report.
 */
package com.lorrenia.ktvlib.room

import com.lorrenia.framework.log.EventLogger

object RoomOpenTracker {
    @JvmField var pageStartTime = 0L
    @JvmField var uiTotalCostTime = 0L
    @JvmField var uiLoadCostTime = 0L
    @JvmField var uiSubRoomCostTime = 0L
    @JvmField var socketConnectCostTime = 0L
    @JvmField var socketStreamInfoCostTime = 0L
    @JvmField var socketJoinRoomCostTime = 0L
    @JvmField var socketReadyCostTime = 0L
    @JvmField var socketCostTime = 0L
    @JvmField var socketTotalCostTime = 0L
    @JvmField var mediaPrepareCostTime = 0L
    @JvmField var mediaPlayCostTime = 0L
    @JvmField var mediaTotalCostTime = 0L
    @JvmField var socketLoginCostTime = 0L
    @JvmField var enterMode = 0
    /**
     * Starts at 1, unlike the other fields, and is left as is by reset.
     */
    @JvmField var roomMode = 1

    var roomId: Long = 0
    var roomIndex: Int = 0

    /**
     * Guards reportPageOpen; only reset sets it back to false.
     */
    var reported = false

    fun reset() {
        pageStartTime = 0L
        uiTotalCostTime = 0L
        uiLoadCostTime = 0L
        socketConnectCostTime = 0L
        mediaPrepareCostTime = 0L
        socketStreamInfoCostTime = 0L
        socketLoginCostTime = 0L
        socketJoinRoomCostTime = 0L
        socketReadyCostTime = 0L
        mediaPlayCostTime = 0L
        socketCostTime = 0L
        uiSubRoomCostTime = 0L
        socketTotalCostTime = 0L
        mediaTotalCostTime = 0L

        roomId = 0
        roomIndex = 0
        reported = false
    }

    fun reportPageOpen() {
        if (reported) return
        // Set before the event is built, so a repeat call returns at once even if logging fails.
        reported = true

        //避免mediaPlayCostTime异常的大值
        if(mediaPlayCostTime > 10 * 1000){
            mediaPlayCostTime = 10 * 1000
        }

        // Only some fields are sent: pageStartTime, uiLoadCostTime, socketReadyCostTime,
        // socketCostTime and socketLoginCostTime are collected but not included.
        val params: MutableMap<String, Any> = HashMap()
        params["enter_mode"] = enterMode
        params["room_mode"] = roomMode
        params["socket_connect_cost_time"] = socketConnectCostTime
        params["socket_streaminfo_cost_time"] = socketStreamInfoCostTime
        params["socket_joinroom_cost_time"] = socketJoinRoomCostTime
        params["ui_total_cost_time"] = uiTotalCostTime
        params["ui_sub_room_cost_time"] = uiSubRoomCostTime
        params["media_play_cost_time"] = mediaPlayCostTime
        params["socket_total_cost_time"] = socketTotalCostTime
        params["media_total_cost_time"] = mediaTotalCostTime

        params["room_id"] = roomId
        params["room_index"] = roomIndex

        EventLogger.getInstance().logEvent("party_room", "page_open", "", params)
    }

}
