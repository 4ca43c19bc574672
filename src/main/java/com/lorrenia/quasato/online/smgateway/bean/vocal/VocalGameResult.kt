/*
 * Gson model for one user's round result inside VocalGameCommMsg.vocalGameResultList. It maps
 * relay_cnt and relay_suc_cnt onto challengeNum and challengeSuccess, and keeps the score for the
 * round apart from the running game score. Every count keeps its default of 0 when its key is
 * absent.
 */
package com.lorrenia.quasato.online.smgateway.bean.vocal

import com.google.gson.annotations.SerializedName

class VocalGameResult {

    /**
     * 用户id
     */
    @JvmField
    @SerializedName(value = "user_id")
    var userId: Long = 0

    /**
     * 接唱次数
     */
    @JvmField
    @SerializedName(value = "relay_cnt")
    var challengeNum: Int = 0

    /**
     * 接唱成功次数
     */
    @JvmField
    @SerializedName(value = "relay_suc_cnt")
    var challengeSuccess: Int = 0

    /**
     * 当轮分数
     */
    @JvmField
    @SerializedName(value = "score")
    var score: Int = 0

    /**
     * 游戏累积分数
     */
    @JvmField
    @SerializedName(value = "game_score")
    var gameScore: Int = 0


    override fun toString(): String {
        return "VocalGameResult(userId=$userId, challengeNum=$challengeNum, challengeSuccess=$challengeSuccess, score=$score, gameScore=$gameScore)"
    }


}
