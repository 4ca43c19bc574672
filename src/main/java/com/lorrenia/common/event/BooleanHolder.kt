/*
 * Event payload wrapping one Boolean flag, false unless given otherwise.
 */
package com.lorrenia.common.event

class BooleanHolder(val enabled: Boolean = false)
