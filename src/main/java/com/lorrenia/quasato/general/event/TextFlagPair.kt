package com.lorrenia.quasato.general.event

/**
 * Pairs optional text with a flag; text may be null.
 */
class TextFlagPair(val text: String?, val flag: Boolean) {
    /** The flag as its readers in detail and trend name it. */
    val isFlag: Boolean get() = flag

}
