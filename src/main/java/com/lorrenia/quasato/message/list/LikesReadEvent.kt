package com.lorrenia.quasato.message.list

/**
 * Sent when the likes page of the message screen was opened and its unread count cleared.
 */
class LikesReadEvent
