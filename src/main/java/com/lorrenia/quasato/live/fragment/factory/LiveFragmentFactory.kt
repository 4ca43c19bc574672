/*
 * Defines a one-method contract for producing an AndroidX Fragment on request.
 */
package com.lorrenia.quasato.live.fragment.factory

interface LiveFragmentFactory {
    fun createFragment(): androidx.fragment.app.Fragment
}
