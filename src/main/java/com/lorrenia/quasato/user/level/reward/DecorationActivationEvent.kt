package com.lorrenia.quasato.user.level.reward

/**
 * Emitted on the cache event bus when a level-reward decoration is switched on or off; the profile
 * shows or drops the avatar pendant on it.
 */
class DecorationActivationEvent(@JvmField val type: Int, @JvmField val isActive: Boolean)
