package com.lorrenia.quasato.event

/**
 * Asks the sing tab to try its sing tip again after it could not be shown (the user was not
 * logged in yet).
 */
class SingTipRetryEvent
