package com.lorrenia.quasato.online.bean

/**
 * Body of the send-red-envelope request: the room (work) it goes to, the gold it holds, and for
 * an exclusive envelope its receiver, for a lottery envelope the number of grabbers, whether only
 * fans may grab and whether it opens after a delay.
 */
class RpSendRequest {
    var work_id: String? = null
    var work_type: Int? = null
    var need_gold: Long = 0
    var to_uid: Long? = null
    var num: Int = 0
    var red_type: Int = 0
    var fans: Boolean = false
    var delay_type: Boolean = false
}
