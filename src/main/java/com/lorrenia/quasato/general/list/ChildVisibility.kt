package com.lorrenia.quasato.general.list

/**
 * A host page whose current child page is told when the host is shown again.
 */
interface ChildVisibility {
    fun notifyChildVisibility(visible: Boolean)
}
