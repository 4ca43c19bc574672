/*
 * Holds a mutable priority and enabled flag as plain fields that Java callers reach directly.
 */
package com.lorrenia.quasato.online.model

class PlayOptions(@JvmField var priority: Int = 0, @JvmField var enabled: Boolean = false) {
    companion object {
    }

}
