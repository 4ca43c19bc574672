/*
 * A plain class, so two holders with the same value are unequal.
 */
package com.lorrenia.ktvlib.event

class ValueHolder(val value: Int)
