package com.lorrenia.livelib.room.pk

/**
 * PK timing callback whose default message filter is the first-round set.
 */
interface PkUpdateListener : PkRoomCallback {

    /**
     * PK时间回调。
     * @param startTime PK开始时间
     * @param punishTime PK惩罚时间
     * @param stopTime PK结束时间
     * @param remainTime 当前时间
     * @param pkType PK流程相关消息的类型。
     */
    fun onPkTimeUpdate(startTime: Long, punishTime: Long, stopTime: Long, remainTime: Long, pkType: Int)

    /**
     * 回调关注的PK消息类型
     */
    fun getDefaultTypes(): HashSet<Int> {
        // Override to listen to other codes, such as PkEventTypes.allTypes.
        return PkEventTypes.getFirstRoundTypes()
    }
}
