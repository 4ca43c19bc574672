/*
 * Carries the image id, the new favorite state and a private flag that favoritePicture always sets
 * to true.
 */
package com.lorrenia.quasato.sharetip.picture

class FavoriteEvent(val imageId: String, val favorite: Boolean, private val extra: Boolean)
