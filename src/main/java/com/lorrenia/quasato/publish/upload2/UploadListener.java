/*
 * Callbacks that report one upload, each keyed by bizId: start, progress by percent and by bytes,
 * retries, response headers, and the end states success, cancel, pause, failure and finish.
 */
package com.lorrenia.quasato.publish.upload2;

import java.util.Map;

public interface UploadListener {
    void onStart(long bizId,String secret);
    void onSuccess(long bizId,String fileKey,String eTag);
    void onCancel(long bizId,String secret);
    void onPause(long bizId,String secret);
    void onProgress(long bizId, int progress);
    void onPartProgress(long bizId, long uploadedBytes);
    void onFailure(long bizId,String secret);
    void onRetry(long bizId,String errMessage,long retryTimes);
    void onFinish(long bizId,String secret,String fileKey);
    void onHeaders(long bizId, String tag, Map<String,String> headers);
}
