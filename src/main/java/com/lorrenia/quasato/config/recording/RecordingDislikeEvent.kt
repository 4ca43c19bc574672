package com.lorrenia.quasato.config.recording

/**
 * 不喜欢事件
 *
 */
class RecordingDislikeEvent(
    /**
     * 录音id.
     */
    private val recordingId: String?
)
