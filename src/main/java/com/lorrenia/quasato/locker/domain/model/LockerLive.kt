package com.lorrenia.quasato.locker.domain.model

import com.lorrenia.quasato.R

/**
 * The live room the user is in, as a lock screen row: creator name, subtitle, photo and the local
 * link that resumes the room; the row's type label reads "Live".
 */
data class LockerLive(val title: String?, val text: String?, val icon: String?, val actionUrl: String?) {
    val typeResId: Int get() = R.string.locker_type_live
    val typeBgResId: Int get() = R.drawable.locker_type_live_bg
}
