/*
 * Event payload with a Boolean that may be null; defaults to false.
 */
package com.lorrenia.common.event

class NullableBooleanHolder(val value: Boolean? = false)
