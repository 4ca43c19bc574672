package com.lorrenia.ktvlib.event

/**
 * Posted on the RxBus when the current user's role in the party room changed.
 */
class RoleChangedEvent
