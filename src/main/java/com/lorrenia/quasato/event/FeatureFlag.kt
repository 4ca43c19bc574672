/*
 * Holds one fixed boolean that is false unless a value is passed in.
 */
package com.lorrenia.quasato.event

class FeatureFlag(val enabled: Boolean = false)
