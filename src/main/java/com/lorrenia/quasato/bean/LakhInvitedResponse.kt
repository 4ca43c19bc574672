package com.lorrenia.quasato.bean

/**
 * Answer of the lakh invite ad call; no caller reads a field of it.
 */
class LakhInvitedResponse
