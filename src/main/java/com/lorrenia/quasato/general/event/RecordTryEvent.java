package com.lorrenia.quasato.general.event;

/**
 * The end of an attempt to make a recording's file while its preview is open: whether it
 * succeeded, the file it gave, and the source, song and recording it belongs to.
 */
public class RecordTryEvent {
    private final boolean success;
    private final String result;
    public String source;
    public String songId;
    public String recordingId;

    public RecordTryEvent(boolean success, String result, String source, String songId, String recordingId) {
        this.success = success;
        this.result = result;
        this.source = source;
        this.songId = songId;
        this.recordingId = recordingId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }
}
