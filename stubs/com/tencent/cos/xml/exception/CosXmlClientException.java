// Stand-in for Tencent COS (com.tencent.cos.xml.exception.CosXmlClientException): a client-side
// failure with its ClientErrorCode's code.
package com.tencent.cos.xml.exception;

import com.tencent.qcloud.core.common.QCloudClientException;

public class CosXmlClientException extends QCloudClientException {
    public final int errorCode;

    public CosXmlClientException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
