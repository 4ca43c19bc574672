package com.lorrenia.quasato.user.model

/**
 * A user's level changed: the profile showing that user updates the level shown by the name.
 */
class UserLevelUpdateEvent(val userId: String?, val level: Int)
