/*
 * Wraps one private Boolean taken from the constructor argument.
 */
package com.lorrenia.quasato.player.event

internal class PlayerFlag(initial: Boolean) {
    private var mInvokeActual: Boolean = initial
}
