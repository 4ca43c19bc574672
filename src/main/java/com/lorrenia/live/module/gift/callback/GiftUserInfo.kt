/*
 * Read-only view of the recipient and room context a gift send needs: ids, room type, level,
 * source type, online state and target user.
 */
package com.lorrenia.live.module.gift.callback

import com.lorrenia.quasato.user.model.BaseUserModel

interface GiftUserInfo {
    fun getRequestId(): String?
    fun getRoomType(): String?
    fun getLevel(): Int
    fun getWorkId(): String?

    fun getKtvRoomId(): Long

    fun getToUserId(): Long

    fun getSourceType(): Int

    fun getToSubUserId(): Long

    fun getSingingId(): Long

    fun isOnline(): Boolean

    fun getToUser(): BaseUserModel
}
