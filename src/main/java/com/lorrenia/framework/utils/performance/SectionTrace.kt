/*
 * Wraps TraceCompat section markers behind a constant switch, so begin and end calls do nothing
 * while it is false.
 */
package com.lorrenia.framework.utils.performance

import androidx.core.os.TraceCompat

object SectionTrace {

    private val enabled: Boolean = false

    fun beginSection(sectionName: String) {
        if (enabled) {
            TraceCompat.beginSection(sectionName)
        }
    }

    fun endSection() {
        if (enabled) {
            TraceCompat.endSection()
        }
    }
}
