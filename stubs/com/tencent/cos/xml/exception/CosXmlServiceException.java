// Stand-in for Tencent COS (com.tencent.cos.xml.exception.CosXmlServiceException): an error the COS
// service answered with; a() is the HTTP status and d() the service's error code.
package com.tencent.cos.xml.exception;

import com.tencent.qcloud.core.common.QCloudServiceException;

public class CosXmlServiceException extends QCloudServiceException {
    private final int statusCode;
    private final String errorCode;

    public CosXmlServiceException(int statusCode, String errorCode, String message) {
        super(message);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    public int a() {
        return statusCode;
    }

    public String d() {
        return errorCode;
    }
}
