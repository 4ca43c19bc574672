/*
 * Event that carries a private optional image id and a private flag.
 */
package com.lorrenia.quasato.sharetip.picture

class ImageFlagEvent(private val imageId: String?, private val flag: Boolean)
