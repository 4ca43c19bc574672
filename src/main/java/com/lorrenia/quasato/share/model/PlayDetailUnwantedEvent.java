package com.lorrenia.quasato.share.model;

/**
 * Emitted on the cache bus when the user marked a recording as unwanted; the play detail page
 * showing it reacts.
 */
public class PlayDetailUnwantedEvent {

    private final String recordingId;

    public PlayDetailUnwantedEvent(String recordingId) {
        this.recordingId = recordingId;
    }

    public String getRecordingId() {
        return recordingId;
    }
}
