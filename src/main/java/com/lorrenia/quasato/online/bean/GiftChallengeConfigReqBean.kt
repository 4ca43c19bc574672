/*
 * Gift challenge settings for a room. With no SerializedName, the snake_case property names
 * themselves are the keys under name-based serialization.
 */
package com.lorrenia.quasato.online.bean

data class GiftChallengeConfigReqBean(
    var room_id:Long,
    var req_type:Int,
    var challenge_time:Long,
    var is_repeat:Int,
    var fail_type:Int,
    var challenge_score:Int
)
