/*
 * Stores one visibility boolean that code outside the class cannot read.
 */
package com.lorrenia.quasato.event

class VisibilityFlag(private val visible: Boolean)
