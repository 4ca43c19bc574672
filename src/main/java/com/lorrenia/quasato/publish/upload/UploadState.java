/*
 * Lifecycle of a publish task from save through publish, with predicates that group the states;
 * the switch-map arrays index these constants by ordinal() when they are built, so reordering them
 * is absorbed there.
 */
package com.lorrenia.quasato.publish.upload;

public enum UploadState {
    /** 默认状态 */
    STATE_INIT,
    /** 保存中 */
    STATE_SAVING,
    /** 保存失败 */
    STATE_SAVE_FAILED,
    /** 保存成功 */
    STATE_SAVE_SUCCESS,
    /** 发布中 */
    STATE_PUBLISHING,
    /** 发布失败 */
    STATE_PUBLISH_FAILED,
    /** 发布成功 */
    STATE_PUBLISH_SUCCESS;

    /** 发布进行中 */
    public boolean isPublishing() {
        // STATE_SAVE_SUCCESS is not counted as in progress here.
        return this == STATE_INIT || this == STATE_SAVING || this == STATE_PUBLISHING;
    }

    /** 发布成功 */
    public boolean isSuccess() {
        return this == STATE_PUBLISH_SUCCESS;
    }

    /** 发布或保存失败 */
    public boolean isFailed() {
        return this == STATE_SAVE_FAILED || this == STATE_PUBLISH_FAILED;
    }

    /** 发布失败 */
    public boolean isPublishFailed() {
        return this == STATE_PUBLISH_FAILED;
    }

    /** 保存失败 */
    public boolean isSaveFailed() {
        return this == STATE_SAVE_FAILED;
    }
}
