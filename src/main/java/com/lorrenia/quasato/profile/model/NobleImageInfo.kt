/*
 * Mutable holder pairing a nobleImage string with a checked flag.
 */
package com.lorrenia.quasato.profile.model

class NobleImageInfo(var isChecked: Boolean, var nobleImage: String)
