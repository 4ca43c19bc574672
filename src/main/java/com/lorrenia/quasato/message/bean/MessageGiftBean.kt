/*
 * Gift id, count and icon, all nullable strings.
 */
package com.lorrenia.quasato.message.bean

import android.text.TextUtils

data class MessageGiftBean(
        @JvmField var giftId: String?,
        @JvmField var giftNum: String?,
        @JvmField var giftIcon: String?) {
    /**
     * True only if all three are non-null and non-empty.
     */
    fun isAvaliable(): Boolean {
        return !TextUtils.isEmpty(giftId) && !TextUtils.isEmpty(giftNum) && !TextUtils.isEmpty(giftIcon)
    }
}
