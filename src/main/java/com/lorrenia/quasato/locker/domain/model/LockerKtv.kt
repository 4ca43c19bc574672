package com.lorrenia.quasato.locker.domain.model

import com.lorrenia.quasato.R

/**
 * The party room the user is in, as a lock screen row: room name, online count, cover and the
 * local link that resumes the room; the row's type label reads "Party".
 */
data class LockerKtv(val title: String?, val text: String?, val icon: String?, val actionUrl: String?) {
    val typeResId: Int get() = R.string.party
    val typeBgResId: Int get() = R.drawable.locker_type_ktv_bg
}
