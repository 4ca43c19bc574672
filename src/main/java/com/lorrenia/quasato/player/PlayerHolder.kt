package com.lorrenia.quasato.player

import com.lorrenia.framework.App

/**
 * One shared proxy for the whole app, built at first access of this object.
 */
object PlayerHolder {
    @JvmStatic
    val player = MediaPlayerProxy(App.INSTANCE)
}
