/*
 * Process-wide singleton that holds incoming call requests as LiveCallModel entries, an active
 * flag, a delegate and a joinMode string. Counting and filtering sort the entries by connectMode:
 * 1 is counted as split and 0 as multi. reset() clears the delegate, the list and active but
 * leaves joinMode alone; resetJoinMode() restores joinMode separately.
 */
package com.lorrenia.livelib.room.videocall

import com.lorrenia.livelib.room.delegate.LiveCallRoomBase
import com.lorrenia.livelib.room.sdk.LiveCallModel
import com.lorrenia.quasato.live.state.LiveRoomState

class LiveCallManager private constructor() {
    companion object {
        val TAG = "LiveCallManager"
        /**
         * The SYNCHRONIZED lazy creates the single instance once on first access, even when
         * callers race.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LiveCallManager()
        }
    }

    private var delegate: LiveCallRoomBase? = null
    var callModels: ArrayList<LiveCallModel> = ArrayList()
    var active: Boolean = false

    // 连线模式：独立连线（SPLIT）或多人连线（MULTI）
    var joinMode: String = "MULTI"

    fun setVideoCallDelegate(videocallDeletgate: LiveCallRoomBase) {
        delegate = videocallDeletgate
    }

    // 重置模型及房间数据，活跃状态 初始化
    fun reset() {
        delegate = null
        callModels.clear()
        active = false
    }

    fun isDelegateReady(): Boolean {
        // Returns false when no delegate is set, for example after reset().
        return delegate?.hasActiveCall() ?: false
    }

    fun addCallModel(model: LiveCallModel) {
        callModels.add(model)
    }

    fun removeCallModel(userId: String) {
        // Only the first model with a matching fromUid is removed, so duplicates for the same user
        // stay.
        callModels.find { it.fromUid == userId }?.let {
            callModels.remove(it)
        }
    }

    fun retainMultiCalls() {
        // Assigns a new filtered list instead of editing in place, so anyone still holding the old
        // callModels list keeps its old contents.
        callModels = ArrayList(callModels.filter { it.connectMode == 0 })
    }

    fun retainSplitCalls() {
        callModels = ArrayList(callModels.filter { it.connectMode == 1 })
    }

    fun getSplitCount(): Int {
        return callModels.count { it.connectMode == 1 }
    }

    fun getMultiCount(): Int {
        return callModels.count { it.connectMode == 0 }
    }

    fun getTotalCount(): Int {
        // Models whose connectMode is neither 0 nor 1 are left out, so this can be smaller than
        // callModels.size.
        return getSplitCount() + getMultiCount()
    }

    fun isSplitMode(): Boolean {
        // Case-insensitive substring match, so a joinMode containing both words makes isSplitMode
        // and isMultiMode both true.
        return joinMode.contains("SPLIT", true)
    }

    fun isMultiMode(): Boolean {
        return joinMode.contains("MULTI", true)
    }

    // 重置变量的初始状态
    fun resetJoinMode() {
        joinMode = "MULTI"
    }

    fun buildRoleParams(): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        // Role is 1 when isRoomModeOne is false, otherwise 0.
        map["role"] = if (!LiveRoomState.isRoomModeOne) {
            1
        } else {
            0
        }
        return map
    }
}
