/*
 * Wraps one integer index that is fixed when the instance is built.
 */
package com.lorrenia.quasato.event

class IndexHolder(val index: Int)
