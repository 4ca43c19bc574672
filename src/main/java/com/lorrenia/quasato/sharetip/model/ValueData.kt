/*
 * Immutable holder for a single optional value string.
 */
package com.lorrenia.quasato.sharetip.model

class ValueData(val value: String?)
