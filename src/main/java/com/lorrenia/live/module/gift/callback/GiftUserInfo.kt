package com.lorrenia.live.module.gift.callback

import com.lorrenia.quasato.user.model.BaseUserModel

interface GiftUserInfo {
    fun getAvatarUrl(): String?
    fun getName(): String?
    fun getLevel(): Int
    fun getCover(): String?

    fun getTimestamp(): Long

    fun getGiftId(): Long

    fun getCount(): Int

    /**
     * Start and end times are given in the same unit as getTimestamp.
     */
    fun getEndTime(): Long

    fun getStartTime(): Long

    fun isOnline(): Boolean

    /**
     * Gives the full user record behind the fields above.
     */
    fun getUserModel(): BaseUserModel
}
