package com.lorrenia.quasato.publish.multipart;

import java.util.Map;

/**
 * Callbacks of a multipart recording upload (MultipartFileUploader), keyed by the recording's
 * local id.
 */
public interface MultipartUploadListener {
    /** A part has been uploaded. */
    void onStart(long recordId, String partKey);

    /** The upload couldn't be prepared. */
    void onFailure(long recordId, String error);

    /** The server handed out the parts' upload addresses. */
    void onHeaders(long recordId, String uploadId, Map<String, String> headers);

    void onSuccess(long recordId, String uuid, String response);

    /** The upload addresses couldn't be had. */
    void onFinish(long recordId, String code, String error);

    /** All parts have been uploaded. */
    void onPartProgress(long recordId, long startTime);

    /** Some parts failed. */
    void onRetry(long recordId, String error, long startTime);

    /** The server has been told that the upload is complete. */
    void onComplete(long recordId, String response);

    /** The server couldn't be told that the upload is complete. */
    void onPause(long recordId, String error);

    /** The share of the file's bytes uploaded, 0 to 100. */
    void onUploadProgress(long recordId, int progress);

    /** A part failed; its state is already stored, and onRetry follows once all parts are done. */
    default void onPartFailure(long recordId, String partKey, String error) {
    }
}
