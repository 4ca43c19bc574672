/*
 * Empty object whose class names the database for RecordingModel's table.
 */
package com.lorrenia.quasato.common.recording

internal object Sentinel
