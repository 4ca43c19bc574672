/*
 * Event emitted after an image is disliked, carrying that image's private id.
 */
package com.lorrenia.quasato.sharetip.picture

class DislikeEvent(private val imageId: String)
