package com.lorrenia.quasato.general.event;

/**
 * The end of a recording's creation on the server while publishing: the local publish id, the
 * server's recording id (null on failure), whether it succeeded and, on failure, the error.
 */
public class PublishErrorEvent {
    public long publishId;
    public String recordingId;
    public boolean success;
    public int errorCode;
    public String errorMessage;
    public String errorTitle;

    public PublishErrorEvent(long publishId, String recordingId, boolean success) {
        this.publishId = publishId;
        this.recordingId = recordingId;
        this.success = success;
    }
}
