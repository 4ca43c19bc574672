package com.lorrenia.quasato.message.bean

/**
 * Emitted when the unread counts change: the unread notifications, the answer they come from and
 * the unread posts of the following feed.
 */
data class UnReadNumEvent(val msgCount: Int, val model: UnReadNumModel, val followCount: Int)
