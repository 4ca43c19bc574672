/*
 * Holds a content string and a flag saying whether it is enabled.
 */
package com.lorrenia.quasato.sharetip.model

class ContentFlagData(val content: String, val enabled: Boolean)
