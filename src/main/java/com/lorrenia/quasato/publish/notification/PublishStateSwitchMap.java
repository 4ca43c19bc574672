/*
 * Gives each upload state a branch number: the array is indexed by a state's ordinal() and holds 1
 * to 6 for the six listed states, while a state not listed, such as STATE_SAVE_SUCCESS, keeps the
 * default 0.
 */
package com.lorrenia.quasato.publish.notification;

import com.lorrenia.quasato.publish.upload.UploadState;

// 发布状态到 switch 分支序号的映射
public final class PublishStateSwitchMap {
    /**
     * Sized from UploadState.values(), so every ordinal is a valid index even when states are
     * added.
     */
    public static final int[] $SwitchMap$com$lorrenia$quasato$publish$upload$UploadState = new int[UploadState.values().length];

    static {
        $SwitchMap$com$lorrenia$quasato$publish$upload$UploadState[UploadState.STATE_INIT.ordinal()] = 1;
        $SwitchMap$com$lorrenia$quasato$publish$upload$UploadState[UploadState.STATE_SAVING.ordinal()] = 2;
        $SwitchMap$com$lorrenia$quasato$publish$upload$UploadState[UploadState.STATE_PUBLISHING.ordinal()] = 3;
        $SwitchMap$com$lorrenia$quasato$publish$upload$UploadState[UploadState.STATE_PUBLISH_SUCCESS.ordinal()] = 4;
        $SwitchMap$com$lorrenia$quasato$publish$upload$UploadState[UploadState.STATE_SAVE_FAILED.ordinal()] = 5;
        $SwitchMap$com$lorrenia$quasato$publish$upload$UploadState[UploadState.STATE_PUBLISH_FAILED.ordinal()] = 6;
    }
}
