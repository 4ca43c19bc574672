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

    /** The server's codes for a refused recording, as the publisher's toasts tell them apart (chosen here). */
    public static final int CODE_OVER_LIMIT = 200011;
    public static final int CODE_RECORDING_MISSING = 200012;
    public static final int CODE_OVER_LIMIT_DESC = 200013;

    public boolean isSuccess() {
        return success;
    }

    /** The server's recording id: what the create screen's compose result hands on (null on failure). */
    public String getResult() {
        return recordingId;
    }

    public boolean isOverLimit() {
        return errorCode == CODE_OVER_LIMIT;
    }

    public boolean isRecordingMissing() {
        return errorCode == CODE_RECORDING_MISSING;
    }

    public boolean isOverLimitDesc() {
        return errorCode == CODE_OVER_LIMIT_DESC;
    }
}
