/*
 * Pairs a fixed width with a fixed height that is zero when left out.
 */
package com.lorrenia.quasato.event

class Dimensions(val width: Int, val height: Int = 0)
