/*
 * Declares a callback that gets the clicked view and returns true to take over that click.
 */
package com.lorrenia.quasato.detail.element

import android.view.View

interface ClickInterceptor<in T : View> {
    fun intercept(view: T): Boolean
}
