package com.lorrenia.quasato.online.bean

import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongItem

/**
 * A party room chat row: a seat's song was deleted.
 */
class MessageMultiVoiceDeleteSongBean : MessageBaseBean() {
    var seatSongItem: SeatSongItem? = null
}
