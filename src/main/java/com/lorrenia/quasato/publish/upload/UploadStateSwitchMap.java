/*
 * Assigns branch numbers 1 to 3 to the publish-failed, save-failed and publish-success states by
 * ordinal; every other state reads 0 from the array.
 */
package com.lorrenia.quasato.publish.upload;

// 上传状态到 switch 分支序号的映射
public final class UploadStateSwitchMap {
    public static final int[] $SwitchMap$com$lorrenia$quasato$publish$upload$UploadState = new int[UploadState.values().length];

    static {
        $SwitchMap$com$lorrenia$quasato$publish$upload$UploadState[UploadState.STATE_PUBLISH_FAILED.ordinal()] = 1;
        $SwitchMap$com$lorrenia$quasato$publish$upload$UploadState[UploadState.STATE_SAVE_FAILED.ordinal()] = 2;
        $SwitchMap$com$lorrenia$quasato$publish$upload$UploadState[UploadState.STATE_PUBLISH_SUCCESS.ordinal()] = 3;
    }
}
