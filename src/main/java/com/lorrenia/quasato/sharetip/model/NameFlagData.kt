/*
 * Holds an optional name and a flag saying whether it is visible.
 */
package com.lorrenia.quasato.sharetip.model

class NameFlagData(val name: String?, val visible: Boolean)
