package com.lorrenia.quasato.publish.upload.cos;

/**
 * The same callback type serves both TransferManager and service uploads. On failure, e may be a
 * client or a service exception.
 */
public interface UploadCallback {
    /**
     * 上传进度
     *
     * @param progress 已上传大小
     * @param total    总大小
     */
    void onProgress(long progress, long total);

    /**
     * 上传成功
     *
     * @param url 成功的文件地址
     */
    void onSuccess(String url);

    /**
     * 上传失败
     *
     * @param msg 失败信息
     * @param e   异常
     */
    void onFailure(String msg, Exception e);
}
