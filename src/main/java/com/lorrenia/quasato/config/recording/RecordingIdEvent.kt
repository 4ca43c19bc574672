/*
 * Holds the id of a deleted recording, emitted once the delete request answers.
 */
package com.lorrenia.quasato.config.recording

class RecordingIdEvent(
    val recordingId: String?
)
