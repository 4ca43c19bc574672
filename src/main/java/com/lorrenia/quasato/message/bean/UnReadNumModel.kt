package com.lorrenia.quasato.message.bean

/**
 * Answer of the unread message count call (message new); the start path reads no field of it.
 */
class UnReadNumModel
