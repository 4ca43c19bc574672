/*
 * A data class with a nullable recording id and a nullable cover URL, both exposed to Java as
 * plain fields.
 */
package com.lorrenia.quasato.event

data class RecordingCoverChangeEvent(@JvmField val recordingId: String?, @JvmField val coverUrl: String?)
