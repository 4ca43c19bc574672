/*
 * Keeps one live room connection and the local room state for the whole process, and passes
 * requests from the UI to that connection. enterRoom builds the connection and registers this
 * object as its listener, but does not connect; reconnect and resume then drive the connect and
 * join steps. Every gateway event enters through onResponse, which first updates roomState in
 * handleEvent and only then forwards the event to eventListener. Request methods delegate to the
 * connection and return Observable.empty() or do nothing while no connection is held. exitRoom and
 * leaveRoom tear the session down, and both clear the listener.
 */
package com.lorrenia.ktvlib.message

import android.os.SystemClock
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.server.KtvRoomServer
import com.lorrenia.ktvlib.request.KtvRequestException
import com.lorrenia.ktvlib.callback.Callback
import com.lorrenia.ktvlib.event.RoomInfoChangedEvent
import com.lorrenia.ktvlib.room.RoomOpenTracker
import com.lorrenia.ktvlib.room.RoomStateManager
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.bean.RoomModeBean
import com.lorrenia.quasato.ktv.bean.StreamTypeChangedBean
import com.lorrenia.quasato.online.bean.EmojiMessageBean
import com.lorrenia.quasato.online.smgateway.bean.QueueItem
import com.lorrenia.quasato.online.smgateway.bean.Singer
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand
import com.lorrenia.quasato.online.smgateway.bean.command.SystemCommand
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatSong
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatAddSongRes
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatAutoPlayRes
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatDelSongRes
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatGetSongListRes
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatPlaySongRes
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongItem
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongUpdateOp
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatUpdateSongRes
import com.lorrenia.quasato.online.smgateway.bean.response.GetQueueRes
import com.lorrenia.quasato.online.smgateway.bean.response.GetSingerStarlightRes
import com.lorrenia.quasato.online.smgateway.bean.response.JoinQueueRes
import com.lorrenia.quasato.online.smgateway.bean.response.JoinRoomRes
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse
import com.lorrenia.quasato.online.smgateway.bean.response.TurntableStatusRes
import com.lorrenia.quasato.online.smgateway.bean.response.UpdateSingerStatusRes
import com.lorrenia.quasato.online.smgateway.bean.turntable.CreateTurntableRequest
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseListener
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * Registered with each KtvRoomServer it creates, so every server response or push event for the
 * room is routed to onResponse below.
 */
object KtvRoomManager : ResponseListener {

    /**
     * Receives every event after local state has been updated. leaveRoom and exitRoom both set it
     * to null, so it must be set again after enterRoom, because enterRoom calls leaveRoom.
     */
    private var eventListener: Callback? = null
    /**
     * Null before the first enterRoom and after exitRoom. leaveRoom destroys the server but keeps
     * this reference, so later calls still reach the destroyed instance until enterRoom replaces
     * it.
     */
    private var roomConnection: KtvRoomServer? = null

    /**
     * 进入房间的请求返回
     */
    private var joinRoomResponse: JoinRoomRes? = null
    /**
     * The same instance for the life of the object; reset() clears its contents rather than
     * replacing it, so references held elsewhere stay valid.
     */
    @JvmField
    val roomState: RoomStateManager = RoomStateManager()
    fun getRoomState(): RoomStateManager = roomState
    fun getEventListener(): Callback? = eventListener

    fun setEventListener(eventListener: Callback?) {
        this.eventListener = eventListener
    }

    /**
     * Set only by enterRoom and never cleared by leaveRoom or exitRoom, so after an exit it still
     * holds the last room and its id is what enterRoom compares against.
     */
    var currentRoom: RoomBean? = null
        private set

    val isJoined: Boolean
        get() = joined

    /**
     * Becomes true only when event 700010 arrives, even if its payload is not a JoinRoomRes;
     * exitRoom, leaveRoom and detachListener reset it.
     */
    private var joined = false

    /**
     * Copied from the join response; null until joined and again after leaveRoom or exitRoom.
     */
    var httpGateway: String? = null
        private set

    /**
     * Returns at once only when already joined to a room with the same id. Otherwise it tears down
     * the previous session and builds a new server; for example, entering room 5 while joined to
     * room 3 destroys room 3's connection first. No connection is opened here, so reconnect must
     * follow.
     */
    fun enterRoom(item: RoomBean) {
        if (currentRoom?.id == item.id && joined) {
            return
        }
        leaveRoom()
        this.currentRoom = item
        roomConnection = KtvRoomServer(item.id)
        roomConnection?.setListener(this)
    }

    /**
     * With no connection this does nothing. When not yet joined it opens the socket; when already
     * joined it skips the socket work and replays a reconnected event.
     */
    fun reconnect() {
        if (roomConnection != null) {
            if (!joined) {
                roomConnection?.connect(currentRoom)
            } else {
                // Connect time is measured from uiLoadCostTime, and the stream-info time is zeroed
                // because this branch performs no connect.
                RoomOpenTracker.socketConnectCostTime = SystemClock.elapsedRealtime() - RoomOpenTracker.uiLoadCostTime
                RoomOpenTracker.socketStreamInfoCostTime = 0L
                // Going through onResponse makes handleEvent call resume() and also lets the
                // listener see event 700001.
                onResponse(700001, null)
            }
        }
    }

    /**
     * 通知己方重新连接成功，需要恢复当前状态
     */
    fun resume() {
        if (!isJoined) {
            // Stores the current timestamp, not a duration, as the start mark for the login
            // timing.
            RoomOpenTracker.socketLoginCostTime = SystemClock.elapsedRealtime()
            roomConnection?.joinRoom()
        } else {
            // Keeps the cached starlight from being lower than the live count, e.g. cached 120 and
            // roomState.stars 150 gives 150; a missing response is compared as 0 and stays
            // missing.
            if (roomState.stars > (joinRoomResponse?.starlight ?: 0L)) {
                joinRoomResponse?.starlight = roomState.stars
            }
            RoomOpenTracker.socketJoinRoomCostTime = 0L
            RoomOpenTracker.socketTotalCostTime = SystemClock.elapsedRealtime() - RoomOpenTracker.pageStartTime
            // Replays the cached join response as event 700011. handleEvent has no branch for
            // 700011, so only the listener reacts, and the payload is null if 700010 carried no
            // JoinRoomRes.
            onResponse(700011, joinRoomResponse)
            refreshRoom()
        }
    }

    /**
     * The order matters: handleEvent runs first so the listener already sees the updated roomState
     * and joined flag.
     */
    override fun onResponse(what: Int, obj: Any?) {
        handleEvent(what, obj)
        eventListener?.onChangeSimple(what, obj)
    }

    /**
     * Uses the connection's tip for the code; falls back to a generic join-room message when there
     * is no connection or it has no tip.
     */
    fun getErrorMessage(errCode: Int): String {
        roomConnection?.getErrorTip(errCode)?.let {
            return it
        }
        return ResourceUtils.getString(R.string.online_join_room_error_comm_tip_748)
    }

    /**
     * Same fallback rule as getTipOrDefault, with the join-queue failure text as the default.
     */
    fun getQueueFailedTip(errCode: Int): String {
        val defaultTips = ResourceUtils.getString(R.string.party_join_queue_failed)
        roomConnection?.getErrorMessage(errCode, defaultTips)?.let { msg ->
            return msg
        }
        return defaultTips
    }

    fun getTipOrDefault(errCode: Int, defaultTips: String): String {
        roomConnection?.getErrorMessage(errCode, defaultTips)?.let { msg ->
            return msg
        }
        return defaultTips
    }

    fun pauseRoom() {
        roomConnection?.startSingerPing()
    }

    fun refreshRoom() {
        roomConnection?.startMemberPing()
    }

    /**
     * Observable.empty() completes without emitting, so subscribers' success callbacks never run
     * while no connection is held.
     */
    fun getQueueObservable(roomType: Int): Observable<GetQueueRes?> {
        return roomConnection?.getQueue(roomType) ?: Observable.empty()
    }

    fun getSingerStarlight(room: Long): Observable<GetSingerStarlightRes?> {
        return roomConnection?.getSingerStarlight(room) ?: Observable.empty()
    }

    fun joinQueue(room: Long, starlight: Int, songName: String, captainRecording: Int, lookForCaptain: Int): Observable<JoinQueueRes?> {
        return roomConnection?.joinQueue(room, starlight, songName, captainRecording, lookForCaptain) ?: Observable.empty()
    }

    fun setUserMute(requestType: Boolean, user: Long, duration: Long): Observable<SMGatewayResponse<Nothing?>?> {
        // The cast targets a nullable type, so a null connection passes through it and reaches the
        // Observable.empty() fallback.
        return roomConnection?.setUserMute(requestType, user, duration) as Observable<SMGatewayResponse<Nothing?>?>? ?: Observable.empty()
    }

    fun quitChorus(queueItem: QueueItem) {
        roomConnection?.quitChorus(queueItem)
    }

    fun pushQueueItem(queueItem: QueueItem): Observable<SMGatewayResponse<Nothing?>?> {
        return roomConnection?.pushQueueItem(queueItem) as Observable<SMGatewayResponse<Nothing?>?>? ?: Observable.empty()
    }

    fun removeQueueItem(queueItem: QueueItem): Observable<SMGatewayResponse<Nothing?>?> {
        return roomConnection?.removeQueueItem(queueItem) as Observable<SMGatewayResponse<Nothing?>?>? ?: Observable.empty()
    }

    fun clearChorus(item: List<QueueItem?>?) {
        // A null list is ignored without reaching the connection.
        if (item != null) {
            roomConnection?.clearChorus(item)
        }
    }

    fun cancelGiftChallenge(inviter: Long): Observable<SMGatewayResponse<Nothing?>?> {
        // A missing user id becomes 0 and a missing stage name becomes an empty string before the
        // request is built.
        val user = UserManager.getCurrentUserId()?.toLong() ?: 0L
        val nickName = UserManager.getStageName() ?: ""
        return roomConnection?.requestCancelGiftChallenge(user, nickName, inviter) as Observable<SMGatewayResponse<Nothing?>?>? ?: Observable.empty()
    }

    fun updateSingerStatus(roomType: Int, index: Long, streamInfo: String, captainRecording: Long, multiSearch: Int, lookForCaptain: Int): Observable<UpdateSingerStatusRes?> {
        return roomConnection?.updateSingerStatus(roomType, index, streamInfo, captainRecording, multiSearch, lookForCaptain) ?: Observable.empty()
    }

    fun removeMember(user: Long): Observable<SMGatewayResponse<Nothing?>?> {
        return roomConnection?.removeMember(user) as Observable<SMGatewayResponse<Nothing?>?>? ?: Observable.empty()
    }

    fun finishSinging(singer: Singer): Observable<SMGatewayResponse<Nothing?>?> {
        return roomConnection?.finishSinging(singer) as Observable<SMGatewayResponse<Nothing?>?>? ?: Observable.empty()
    }

    fun joinTurntable(turntableId: String): Observable<SMGatewayResponse<Nothing>?> {
        return roomConnection?.joinTurntable(turntableId) as Observable<SMGatewayResponse<Nothing>?>? ?: Observable.empty()
    }

    fun beginTurntable(turntableId: String): Observable<SMGatewayResponse<Nothing>?> {
        return roomConnection?.beginTurntable(turntableId) as Observable<SMGatewayResponse<Nothing>?>? ?: Observable.empty()
    }

    fun closeTurntable(turntableId: String): Observable<SMGatewayResponse<Nothing>?> {
        return roomConnection?.closeTurntable(turntableId) as Observable<SMGatewayResponse<Nothing>?>? ?: Observable.empty()
    }

    fun getTurntableStatus(turntableId: String): Observable<TurntableStatusRes> {
        return roomConnection?.getTurntableStatus(turntableId) ?: Observable.empty()
    }

    fun createTurntable(createRequest: CreateTurntableRequest): Observable<SMGatewayResponse<Nothing>?> {
        return roomConnection?.createTurntable(createRequest) as Observable<SMGatewayResponse<Nothing>?>? ?: Observable.empty()
    }

    fun requestUpdateSong(seatId: Int, status: Int, op: SeatSongUpdateOp): Observable<SeatUpdateSongRes?> {
        return roomConnection?.requestUpdateSong(seatId, status, op) ?: Observable.empty()
    }

    fun updateQueueItem(queueItem: QueueItem, status: Int): Observable<SMGatewayResponse<Nothing?>?> {
        return roomConnection?.updateQueueItem(queueItem, status) as Observable<SMGatewayResponse<Nothing?>?>? ?: Observable.empty()
    }

    fun requestSeatInfo() {
        roomConnection?.refreshSeats()
    }

    fun requestAddSong(item: SeatSongItem?): Observable<SeatAddSongRes?> {
        // A null item returns an empty Observable without touching the connection.
        if (item == null) {
            return Observable.empty()
        }
        return roomConnection?.requestAddSong(item) ?: Observable.empty()
    }

    fun updateSeatItem(item: SeatItem?, captainRecording: Long) {
        roomConnection?.updateSeatItem(item, captainRecording)
    }

    fun joinSeat(user: Int, push: Int) {
        roomConnection?.joinSeat(user, push)
        // The seat is marked locked as soon as the request is sent, without waiting for a reply
        // and even when no connection exists.
        roomState.setSeatLocked(true)
    }

    fun quitSeat(user: Int) {
        roomConnection?.quitSeat(user)
        // Unlocks the local seat flag in the same way; clearSeatItem relies on this during
        // exitRoom.
        roomState.setSeatLocked(false)
    }

    fun modifySeat(user: Int, idx: Int) {
        roomConnection?.modifySeat(user, idx)
    }

    fun changeSeat(seatId: Int, status: Int) {
        roomConnection?.changeSeat(seatId, status)
    }

    fun pullSeat(toId: Int, targetUserId: Long) {
        roomConnection?.pullSeat(toId, targetUserId)
    }

    fun sendEmoji(emojiMessageBean: EmojiMessageBean) {
        roomConnection?.sendEmoji(emojiMessageBean)
    }

    fun requestAutoPlay(on: Boolean): Observable<SeatAutoPlayRes?> {
        return roomConnection?.requestAutoPlay(on) ?: Observable.empty()
    }

    fun requestPlaySong(seatId: Int): Observable<SeatPlaySongRes?> {
        return roomConnection?.requestPlaySong(seatId) ?: Observable.empty()
    }

    fun requestDeleteSong(seatId: Int): Observable<SeatDelSongRes?> {
        return roomConnection?.requestDeleteSong(seatId) ?: Observable.empty()
    }

    fun getSeatSongList(): Observable<SeatGetSongListRes?> {
        return roomConnection?.requestSongList() ?: Observable.empty()
    }

    fun broadcastNotice(noticeString: String?) {
        // Sent through the connection's gateway directly; nothing happens if either is null.
        roomConnection?.gateway?.broadcastNotice(noticeString)
    }

    fun exitRoom() {
        // Both cleanup steps read roomState.room and send through roomConnection, so they must run
        // before roomState.reset() and before the connection is dropped.
        clearQueueItem()
        clearSeatItem()
        UserInfoCache.getInstance().reset()
        joined = false
        // Unlike leaveRoom, the server is not destroyed here; its sync manager is reinitialised
        // and the reference is then dropped.
        roomConnection?.initSyncManager()
        roomState.reset()
        eventListener = null
        // After this every request method returns Observable.empty() or does nothing, until
        // enterRoom creates a new server.
        roomConnection = null
        httpGateway = null
    }

    private fun clearQueueItem() {
        // Clears the media first; the queue item is then pushed only in queue mode 0,
        // fire-and-forget, with subscribeQuietly so a failure does not reach the caller.
        roomState.mediaBean = null
        // 0: queue room mode
        if (roomState.room?.roomMode == 0) {
            roomState.queueItem?.let {
                pushQueueItem(it).subscribeQuietly()
            }
        }
    }

    private fun clearSeatItem() {
        roomState.room?.let { room ->
            // 1: seat room mode
            if (room.roomMode == 1) {
                // Only in seat mode 1 and only if the user holds a seat; quitSeat also resets the
                // seat-locked flag.
                roomState.getMySeatItem()?.let { mySeatItem ->
                    quitSeat(mySeatItem.seatId)
                }
            }
        }
    }

    /**
     * Called by enterRoom before switching rooms. It keeps currentRoom and the roomConnection
     * reference, and drops the listener.
     */
    fun leaveRoom() {
        UserInfoCache.getInstance().reset()
        joined = false
        roomConnection?.destroy()
        roomState.reset()
        eventListener = null
        httpGateway = null
    }

    fun detachListener() {
        // Clearing joined makes the next reconnect take the connect branch instead of replaying
        // cached events.
        joined = false
        roomConnection?.disconnect()
        // Re-registers this object after disconnecting so events from the same server still reach
        // onResponse.
        roomConnection?.setListener(this)
    }

    fun removeSinger(userId: String?) {
        // A null or non-numeric id is sent as 0. Without a connection nothing is subscribed and no
        // toast appears.
        roomConnection?.removeMember(userId?.toLongOrNull() ?: 0L)
                ?.subscribe(Consumer {
                    ToastUtils.showToast(R.string.party_remove_room_success)
                }, Consumer { throwable ->
                    if (throwable is KtvRequestException && throwable.errCode == KtvRequestException.ERR_ROOM_OP_NO_AUTH) {
                        ToastUtils.showToast(R.string.party_remove_guardian_from_room_tips)
                    } else {
                        ToastUtils.showError(R.string.party_queue_option_remove_singer_failed)
                    }
                })
    }

    /**
     * Codes without a branch are ignored, and each branch uses a safe cast, so a payload of the
     * wrong type changes nothing.
     */
    private fun handleEvent(what: Int, obj: Any?) {
        when (what) {
            // reconnected
            700001 -> {
                resume()
            }
            // joined room
            700010 -> {
                joined = true
                val response = obj as? JoinRoomRes
                response?.let { res ->
                    this.joinRoomResponse = res
                    if (!UserManager.isAnonymous()) {
                        // Example: onlineUser 20 gives currentIndex 21 for a signed-in user and 20
                        // for an anonymous one.
                        roomState.currentIndex = res.onlineUser + 1
                    } else {
                        roomState.currentIndex = res.onlineUser
                    }
                    this.httpGateway = res.httpGateway
                    roomState.giftChallengeStatus = res.giftChallengeStatus
                    // Maps the stream name case-insensitively: 3T gives 1, ZORRO gives 2, ZEGO
                    // gives 8, e.g. "zego" gives 8. Any other or null name keeps the room's
                    // current type, or 1 when there is no current room.
                    val streamType = res.userInfo.extraBean.streamType
                    var currentChatSteamType = currentRoom?.chatStreamType
                            ?: 1
                    if ("3T".equals(streamType, ignoreCase = true)) {
                        currentChatSteamType = 1
                    } else if ("ZORRO".equals(streamType, ignoreCase = true)) {
                        currentChatSteamType = 2
                    } else if ("ZEGO".equals(streamType, ignoreCase = true)) {
                        currentChatSteamType = 8
                    }
                    currentRoom?.chatStreamType = currentChatSteamType
                }
            }
            // user list
            700106 -> {
                // The cast does not check element types at runtime, so elements are only checked
                // where they are read.
                val users = obj as? List<UserInfo>
                users?.let { userList ->
                    roomState.userList = userList
                }
            }
            // online count
            700107 -> {
                // Overwrites currentIndex with the raw count, without the plus-one applied on
                // join.
                val online = obj as? Int
                online?.let { onLineCount ->
                    roomState.currentIndex = onLineCount
                }
            }
            // room mode changed
            700212 -> {
                // Applied only while roomState.room is set. All queue and seat state is dropped
                // because it belongs to the old mode, and switching to mode 1 also resets the
                // queue mode and clears the gift challenge.
                val roomMode = obj as? RoomModeBean
                roomMode?.let { room ->
                    roomState.room?.let { currentRoom ->
                        roomState.queueResponse = null
                        roomState.queueItem = null
                        roomState.seatItems = null
                        roomState.setSeatLocked(false)
                        roomState.seatSongInfo = null
                        if (room.roomMode == 1) {
                            roomState.setQueueMode(0)
                            roomState.giftChallenge = null
                        }
                        currentRoom.roomMode = room.roomMode
                        // roomState.room and currentRoom are updated separately, so both show the
                        // new mode before the change event is emitted.
                        this.currentRoom?.roomMode = room.roomMode
                        CacheManager.getInstance().emit(RoomInfoChangedEvent(currentRoom.id, currentRoom, 8))
                    }
                }
            }
            // stream type changed
            700216 -> {
                val streamTypeChangedBean = obj as? StreamTypeChangedBean
                streamTypeChangedBean?.let { type ->
                    roomState.room?.let { currentRoom ->
                        val streamType = type.streamType
                        // Same name-to-type mapping as on join, but the fallback is the current
                        // room's type. The result is written to both roomState.room and
                        // currentRoom.
                        var currentChatSteamType = this.currentRoom?.chatStreamType
                                ?: 1
                        if ("3T".equals(streamType, ignoreCase = true)) {
                            currentChatSteamType = 1
                        } else if ("ZORRO".equals(streamType, ignoreCase = true)) {
                            currentChatSteamType = 2
                        } else if ("ZEGO".equals(streamType, ignoreCase = true)) {
                            currentChatSteamType = 8
                        }
                        currentRoom.chatStreamType = currentChatSteamType
                        this.currentRoom?.chatStreamType = currentChatSteamType
                        CacheManager.getInstance().emit(RoomInfoChangedEvent(currentRoom.id, currentRoom, 16))
                    }
                }
            }
            700501 -> {
                (obj as? SystemCommand)?.let {
                    handleSystemCommand(it)
                }
            }
            720102 -> {
                // Applies an incremental seat-song change on top of the existing state.
                val seatSong = obj as? IncrSyncRoomSeatSong
                seatSong?.let { songSync ->
                    roomState.updateSeatSong(songSync)
                }
            }
            723009 -> {
                val seatSong = obj as? SeatGetSongListRes
                // Replaces the whole seat-song info with the full list from the response.
                seatSong?.let { songInfo ->
                    roomState.seatSongInfo = songInfo.seatSongInfo
                }
            }
            900401 -> {
                (obj as? RoomMessageCommand)?.let {
                    handleRoomNotifyMessage(it)
                }
            }
            900402 -> {
                (obj as? RoomMessageCommand)?.let {
                    handleRoomMessage(it)
                }
            }
            900403 -> {
                (obj as? RoomMessageCommand)?.let {
                    handleModeCommand(it)
                }
            }
            900404 -> {
                (obj as? RoomMessageCommand)?.let {
                    handleTurntableCommand(it)
                }
            }
            else -> {
            }
        }
    }

    private fun handleModeCommand(command: RoomMessageCommand) {
        // Type 2 prefers the singer's challenge item over the command's own; 3 clears it; 10 and
        // 11 set queue mode 1 and 0; 13 to 15 take the command's item; other types are ignored.
        when (command.notifyType) {
            2 -> {
                val giftChallengeItem = command.singer?.giftChallengeItem ?: command.giftChallengeItem
                roomState.giftChallenge = giftChallengeItem
            }
            3 -> {
                roomState.giftChallenge = null
            }
            10 -> {
                roomState.setQueueMode(1)
            }
            11 -> {
                roomState.setQueueMode(0)
            }
            13, 14, 15 -> {
                roomState.giftChallenge = command.giftChallengeItem
            }
            else -> {

            }
        }
    }

    private fun handleTurntableCommand(command: RoomMessageCommand) {
        // Overwrites the status on every turntable command, including with null.
        roomState.turntableStatus = command.turntableStatus
    }

    private fun handleRoomMessage(command: RoomMessageCommand) {
    }

    private fun handleRoomNotifyMessage(command: RoomMessageCommand) {
    }

    private fun handleSystemCommand(it: SystemCommand) {
    }

}
