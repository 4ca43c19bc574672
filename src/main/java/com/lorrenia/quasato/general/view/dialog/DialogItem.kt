package com.lorrenia.quasato.general.view.dialog

/**
 * One row of a list dialog: its text, an icon drawable (0 for none) and the action code that the
 * click handler reads back.
 */
class DialogItem(@JvmField val text: String, @JvmField val icon: Int, @JvmField val index: Int)
