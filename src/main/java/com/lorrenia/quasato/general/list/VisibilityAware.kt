package com.lorrenia.quasato.general.list

/**
 * A page that is told when its host shows or hides it (a pager's current page, for example).
 */
interface VisibilityAware {
    fun onVisibilityChanged(visible: Boolean)
}
