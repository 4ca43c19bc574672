/*
 * Holds a mutable isActive flag and a read-only isVisible flag.
 */
package com.lorrenia.quasato.profile.model

class NobleStatus(var isActive: Boolean, val isVisible: Boolean)
