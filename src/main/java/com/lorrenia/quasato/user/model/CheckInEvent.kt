package com.lorrenia.quasato.user.model

/**
 * Emitted on the cache bus after a successful daily check-in, so screens showing the check-in
 * state refresh.
 */
class CheckInEvent
