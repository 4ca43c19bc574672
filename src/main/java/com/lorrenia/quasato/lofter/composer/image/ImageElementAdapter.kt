/*
 * Combines an ImageItemAdapter and an AddItemAdapter, giving each its own listener, and passes
 * them to f in that order.
 */
package com.lorrenia.quasato.lofter.composer.image

import com.quavarex.lego.d

class ImageElementAdapter(imageListener: ImageItemAdapter.Listener? = null, addListener: AddItemAdapter.Listener? = null): d() {
    init {
        f(ImageItemAdapter().also { it.listener = imageListener })
        f(AddItemAdapter().also { it.listener = addListener })
    }
}
