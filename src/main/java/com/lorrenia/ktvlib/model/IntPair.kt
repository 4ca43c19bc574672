/*
 * Holds two immutable Int values, with equality left as object identity.
 */
package com.lorrenia.ktvlib.model

class IntPair(val first: Int, val second: Int)
