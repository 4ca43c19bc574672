/*
 * Removes trailing children from a ViewGroup until at most size remain, leaving it unchanged when
 * it is already small enough.
 */
package com.lorrenia.quasato.familylib.adapter

import android.view.ViewGroup

object ViewGroupTrimmer {
    @JvmStatic
    public fun ViewGroup.trimChildTo(size: Int) {
        while (childCount > size) {
            this.removeViewAt(size)
        }
    }
}
