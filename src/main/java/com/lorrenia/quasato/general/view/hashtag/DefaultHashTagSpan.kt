/*
 * Adds nothing to HashTagSpan; it passes the text, listener and both colours to the four-argument
 * constructor.
 */
package com.lorrenia.quasato.general.view.hashtag

class DefaultHashTagSpan(text: String?, listener: HashTagSpan.OnHashTagClickListener?, normalColor: Int, selectedColor: Int) : HashTagSpan(text, listener, normalColor,
    selectedColor)
