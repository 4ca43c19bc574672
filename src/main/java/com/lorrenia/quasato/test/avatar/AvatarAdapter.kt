/*
 * Builds the list adapter by handing f the value true and then an AvatarItemBinder when
 * constructed.
 */
package com.lorrenia.quasato.test.avatar

import com.quavarex.lego.d

class AvatarAdapter : d() {
    init {
        f(true)
        f(AvatarItemBinder())
    }
}
