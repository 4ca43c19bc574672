/*
 * Declares a memberless singleton object; every reference to it is the same instance.
 */
package com.lorrenia.framework.utils.extensions

object EmptyObject
