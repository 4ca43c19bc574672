package com.lorrenia.quasato.chatinterfacelib

/**
 * Subclasses IllegalStateException, so callers catching that type also catch this.
 */
class ChatException(msg: String) : IllegalStateException(msg)
