/*
 * Wraps one row number that is fixed when the instance is built.
 */
package com.lorrenia.quasato.event

class RowIndex(val row: Int)
