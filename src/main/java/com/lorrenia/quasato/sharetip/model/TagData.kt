/*
 * Immutable holder for a single optional tag string.
 */
package com.lorrenia.quasato.sharetip.model

class TagData(val tag: String?)
