/*
 * Immutable holder for a single non-null label string.
 */
package com.lorrenia.quasato.sharetip.model

class LabelData(val label: String)
