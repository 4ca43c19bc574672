/*
 * Event that carries one optional image id, kept private.
 */
package com.lorrenia.quasato.sharetip.picture

class ImageEvent(private val imageId: String?)
