// Stand-in for Tencent COS, renamed CosXmlResultListener (com.tencent.cos.xml.if_.c): told of a
// request's result or of its client or service failure.
package com.tencent.cos.xml.if_;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;

public interface c {
    void f(com.tencent.cos.xml.model.f request, com.tencent.cos.xml.model.c result);

    void f(com.tencent.cos.xml.model.f request, CosXmlClientException clientException, CosXmlServiceException serviceException);
}
