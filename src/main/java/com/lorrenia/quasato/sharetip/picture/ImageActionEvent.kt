/*
 * Like-change event whose success flag is false before the request and true after it.
 */
package com.lorrenia.quasato.sharetip.picture

class ImageActionEvent(val imageId: String, val liked: Boolean, val success: Boolean)
