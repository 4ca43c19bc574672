/*
 * Pairs optional post text with an optional timed location label, both nullable.
 */
package com.lorrenia.quasato.lofter.post.model

import com.lorrenia.quasato.lofter.composer.timed.TimedLabelItem

data class CapturePostSaveData(
        val text: String?,
        val locationAttachment: TimedLabelItem?
)
