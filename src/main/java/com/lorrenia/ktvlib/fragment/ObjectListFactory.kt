/*
 * Singleton function object whose every call returns a new, empty ArrayList<Any> with initial
 * capacity 8.
 */
package com.lorrenia.ktvlib.fragment

internal object ObjectListFactory : () -> ArrayList<Any>{
    override fun invoke(): ArrayList<Any> = newObjectList()

    fun newObjectList() = ArrayList<Any>(8)
}
