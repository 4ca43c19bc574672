/*
 * Pairs a recording id with its new public flag, kept in private fields.
 */
package com.lorrenia.quasato.config.recording

class RecordingPublicEvent(
    private var recordingId: String?,

    /**
     * 录音是否公开。
     */
    private var public: Boolean
)
