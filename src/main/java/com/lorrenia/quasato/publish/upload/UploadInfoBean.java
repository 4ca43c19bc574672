/*
 * Upload settings for one recording, filled by CosUploader.fetchUploadCredential and stored as
 * JSON on the recording, so every field here is part of that stored form. The upload id and the
 * transfer-manager flag start empty and false and are only set later, once an upload attempt
 * yields an id.
 */
package com.lorrenia.quasato.publish.upload;

public class UploadInfoBean {

    /** 上传类型 */
    private int uploadType;

    /** 录制视频上传路径 */
    private String recordingRemotePath;

    /** 原始录音上传路径 */
    private String originRemotePath;

    /** 视频缓存策略 */
    private String recordingCacheControl;

    /** cos上传任务id */
    private String uploadId;

    /** 是否使用TransferManager方式上传 */
    private boolean useCosTransferManager = false;

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public String getRecordingRemotePath() {
        return recordingRemotePath;
    }

    public void setRecordingRemotePath(String recordingRemotePath) {
        this.recordingRemotePath = recordingRemotePath;
    }

    public String getOriginRemotePath() {
        return originRemotePath;
    }

    public void setOriginRemotePath(String originRemotePath) {
        this.originRemotePath = originRemotePath;
    }

    public String getRecordingCacheControl() {
        return recordingCacheControl;
    }

    public void setRecordingCacheControl(String recordingCacheControl) {
        this.recordingCacheControl = recordingCacheControl;
    }

    /**
     * An empty id, or the flag below set to true, makes uploadRecording use the transfer manager;
     * a non-empty id with the flag false sends it through the service path instead.
     */
    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    /**
     * CosUploader sets this to true when it saves an id from a failed transfer-manager attempt,
     * which keeps later attempts on that path.
     */
    public boolean isUseCosTransferManager() {
        return useCosTransferManager;
    }

    public void setUseCosTransferManager(boolean useCosTransferManager) {
        this.useCosTransferManager = useCosTransferManager;
    }

    @Override
    public String toString() {
        return "UploadInfoBean{" +
                "uploadType=" + uploadType +
                ", recordingRemotePath='" + recordingRemotePath + '\'' +
                ", originRemotePath='" + originRemotePath + '\'' +
                ", recordingCacheControl='" + recordingCacheControl + '\'' +
                ", uploadId='" + uploadId + '\'' +
                ", useCosTransferManager=" + useCosTransferManager +
                '}';
    }
}
