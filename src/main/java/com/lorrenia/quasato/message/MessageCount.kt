package com.lorrenia.quasato.message

/**
 * Answer of the unread following message count call; no caller reads a field of it.
 */
class MessageCount
