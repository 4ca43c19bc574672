/*
 * Holds one read-only enabled flag, set when it is constructed.
 */
package com.lorrenia.quasato.playmanager.ui.floatview

class FlagState(val enabled: Boolean)
