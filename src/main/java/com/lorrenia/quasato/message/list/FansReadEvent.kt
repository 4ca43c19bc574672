package com.lorrenia.quasato.message.list

/**
 * Sent when the fans page of the message screen was opened and its unread count cleared.
 */
class FansReadEvent
