package com.lorrenia.quasato.online.bean

import com.lorrenia.live.model.response.BaseResponse

/**
 * A room's red envelope settings: the service charge shown, the least gold of a lottery and of an
 * exclusive envelope, the rules text, the delay offered, whether gift and entry danmaku are on,
 * and the envelope the room currently shows with its display and delay times.
 */
class RpEnvelopConfigResponse : BaseResponse() {
    var charge: String? = null
    var all_min_gold: Long? = null
    var owner_min_gold: Long? = null
    var des: String? = null
    var config_delay_time: Int? = null
    var gift_enter: Boolean = false
    var room_enter: Boolean = false
    var red_envelope_id: Long = 0
    var display_time: Long = 0
    var delay_time: Int = 0
}
