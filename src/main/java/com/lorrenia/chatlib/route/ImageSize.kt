package com.lorrenia.chatlib.route

/** An image file's size in pixels, as decoded from its bounds. */
data class ImageSize(val width: Int, val height: Int)
