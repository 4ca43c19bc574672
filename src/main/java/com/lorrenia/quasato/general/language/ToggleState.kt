/*
 * Holds one immutable flag, isEnabled, which is set at construction.
 */
package com.lorrenia.quasato.general.language

class ToggleState(val isEnabled: Boolean)
