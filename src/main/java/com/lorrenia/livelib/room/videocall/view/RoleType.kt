package com.lorrenia.livelib.room.videocall.view

/**
 * Role of the local user in the split call, chosen by VideoCallView from audience mode and room
 * mode.
 */
enum class RoleType {
    /** 主播 */
    ANCHOR,

    /** 观众 */
    AUDIENCE,

    /** 上麦参与人 */
    PARTICIPANT
}
