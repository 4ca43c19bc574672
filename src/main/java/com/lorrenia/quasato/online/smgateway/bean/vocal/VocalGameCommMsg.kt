/*
 * Gson model of a vocal game communication message, with its JSON keys mapped through
 * SerializedName. type takes one of the GameCommMsgType codes, result one of the GameResult codes
 * and gameStatus one of the GameStatus codes. vocalGameResultList carries one VocalGameResult
 * entry per user. In places the field names differ from the keys: seq_id lands in competeIndex and
 * media_path in mediaUrl. toString leaves out level, isRobot and mediaUrl.
 */
package com.lorrenia.quasato.online.smgateway.bean.vocal

import com.google.gson.annotations.SerializedName

class VocalGameCommMsg {

    /**
     * These constants are plain Ints in a companion, so the fields hold them as bare numbers, and
     * nothing here checks that a received value is one of them.
     */
    interface GameCommMsgType {
        companion object {
            const val COMPETE_PUBLISH_VOCAL = 11
            const val COMPETE_USER_COMPETE = 12
            const val COMPETE_SING_RESULT = 13
            const val COMPETE_GAME_FINISH = 14
            const val COMPETE_NO_USER = 15
        }
    }

    interface GameResult {
        companion object {
            const val FAILED = 0
            const val SUCCESS = 1
        }
    }

    interface GameStatus {
        companion object {
            const val OUT = 0
            const val NORMAL = 1
        }
    }

    /**
     * 参见上方[GameCommMsgType]
     */
    @JvmField
    @SerializedName(value = "type")
    var type = 0

    @JvmField
    @SerializedName(value = "room_id")
    var roomId: Long = 0

    @JvmField
    @SerializedName(value = "user_id")
    var userId: Long = 0

    /**
     * 获胜者歌曲id
     */
    @JvmField
    @SerializedName(value = "vocal_id")
    var vocalId: Long = 0

    /**
     * 录音是否成功
     */
    @JvmField
    @SerializedName(value = "result")
    var result = 0

    /**
     * The JSON key seq_id is stored here under the name competeIndex.
     */
    @JvmField
    @SerializedName(value = "seq_id")
    var competeIndex = 0

    /**
     * user 是否还在游戏中
     * 不在了则是观众
     */
    @JvmField
    @SerializedName(value = "game_status")
    var gameStatus = 0

    @JvmField
    @SerializedName(value = "level")
    var level= 0

    /**
     * 是否是机器人
     */
    @JvmField
    @SerializedName(value = "is_robot")
    var isRobot: Boolean = false

    /**
     * 环节结果
     */
    @JvmField
    @SerializedName(value = "game_result")
    var vocalGameResultList: ArrayList<VocalGameResult>? = null

    @JvmField
    @SerializedName(value = "media_path")
    var mediaUrl: String? = null


    override fun toString(): String {
        return "VocalGameCommMsg(type=$type, roomId=$roomId, userId=$userId, vocalId=$vocalId, result=$result, competeIndex=$competeIndex, gameStatus=$gameStatus, vocalGameResultList=$vocalGameResultList)"
    }

}
