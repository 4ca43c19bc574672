package com.lorrenia.quasato.locker.domain.model

/**
 * A lock screen row for unread messages: title, text, icon, the unread count as shown and the
 * link that opens them.
 */
data class LockerMessage(val title: String?, val text: String?, val icon: String?, val unreadDescription: String?, val actionUrl: String?)
