/*
 * Removes trailing children so that at most count remain, keeping the first ones.
 */
package com.lorrenia.quasato.familylib.holder

import android.view.ViewGroup

fun ViewGroup.trimChildTo(count: Int) {
    while (childCount > count) {
        removeViewAt(count)
    }
}
