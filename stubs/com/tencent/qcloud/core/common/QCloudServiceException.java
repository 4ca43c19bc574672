// Stand-in for Tencent Cloud's core SDK (com.tencent.qcloud.core.common.QCloudServiceException): an
// error the service answered with.
package com.tencent.qcloud.core.common;

public class QCloudServiceException extends Exception {
    public QCloudServiceException(String message) {
        super(message);
    }
}
