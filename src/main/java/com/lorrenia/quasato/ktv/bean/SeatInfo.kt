/*
 * Holds one seat's state: a lazily created SeatItem plus the seated user and an emoji message. The
 * state checks combine whether a user is present with the SeatItem's numeric seatStatus.
 */
package com.lorrenia.quasato.ktv.bean

import com.lorrenia.quasato.online.bean.EmojiMessageBean
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem

class SeatInfo {
    /**
     * Built on first access, so the seatId constructor creates it immediately.
     */
    val seatItem : SeatItem? by lazy {
        SeatItem()
    }
    var userInfo: UserInfo?= null
    var emojiMessageBean: EmojiMessageBean?= null

    constructor()

    constructor(seatId: Int) {
        this.seatItem?.seatId = seatId
    }

    /**
     * Copies the seven fields into the existing instance instead of replacing it, so anyone
     * holding this seatItem sees the new values.
     */
    fun updateSeatItem(item:SeatItem){
        seatItem?.seatId = item.seatId
        seatItem?.seatStatus = item.seatStatus
        seatItem?.starLight = item.starLight
        seatItem?.userId = item.userId
        seatItem?.userName = item.userName
        seatItem?.isSpeaking = item.isSpeaking
        seatItem?.onlyUpdateSpeakAnim = item.onlyUpdateSpeakAnim
    }

    fun isEmptySeatState(): Boolean = userInfo == null && seatItem?.seatStatus == 0

    fun isLockState(): Boolean = userInfo == null && seatItem?.seatStatus == 2

    /**
     * True whenever a user is present, whatever seatStatus holds.
     */
    fun isSpeakState(): Boolean = userInfo != null

}
