// Stand-in for Tencent Cloud's core SDK (com.tencent.qcloud.core.common.QCloudClientException): a
// failure on the client's side, such as getting credentials or reaching the service.
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {
    public QCloudClientException(String message) {
        super(message);
    }

    public QCloudClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
