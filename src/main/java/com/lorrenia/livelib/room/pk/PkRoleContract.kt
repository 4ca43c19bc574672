/*
 * PK role contract: the room callbacks, plus removing users by name or id and reading a user's
 * state.
 */
package com.lorrenia.livelib.room.pk

/**
 * pk角色的接口
 */
interface PkRoleContract: PkRoomCallback {
    val pkUserIds: HashSet<Int>
        get() = PkEventTypes.allTypes

    fun removeUserName(userName: String)
    fun removeUserId(userId: Int)

    /**
     * 获取用户的状态。
     * @param userId
     */
    fun getUserState(userId: Int): Int
}
