/*
 * Receives a task's state and progress changes, keyed by task id.
 */
package com.lorrenia.quasato.publish.upload;

public interface PublishTaskListener {

    /** 状态变化 */
    void onStateChanged(long id, UploadState state);

    /** 进度变化 */
    void onProgressChanged(long id, int progress);
}
