/*
 * Receives the editor's current text length after every edit.
 */
package com.lorrenia.quasato.lofter.composer.picasso

interface TextChangeListener {
    public fun onTextLengthChanged2(length: Int)
}
