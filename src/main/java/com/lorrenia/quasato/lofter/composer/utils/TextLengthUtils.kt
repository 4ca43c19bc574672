package com.lorrenia.quasato.lofter.composer.utils

/**
 * Length of post text as its limits count it: one per character as the user sees it (code
 * point), so an emoji made of a surrogate pair counts once. Null counts as 0.
 */
object TextLengthUtils {

    @JvmStatic
    fun getLength(text: CharSequence?): Int = if (text == null) 0 else Character.codePointCount(text, 0, text.length)

    @JvmStatic
    fun countLength(text: CharSequence?): Int = getLength(text)
}
