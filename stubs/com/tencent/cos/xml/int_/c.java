// Stand-in for Tencent COS, renamed COSXMLUploadTask (com.tencent.cos.xml.int_.c): an upload that
// runs in the background and tells its result listener how it ended (the stand-in service always
// fails it); x() is the multipart upload id, null while no part was sent.
package com.tencent.cos.xml.int_;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.model.do_.ed;

public class c {
    private final ed request;
    private final CosXmlClientException failure;
    private final String uploadId;

    c(ed request, CosXmlClientException failure, String uploadId) {
        this.request = request;
        this.failure = failure;
        this.uploadId = uploadId;
    }

    public void f(com.tencent.cos.xml.if_.f progressListener) {
    }

    public void f(com.tencent.cos.xml.if_.c resultListener) {
        new Thread(() -> resultListener.f(request, failure, null), "cos-upload").start();
    }

    public String x() {
        return uploadId;
    }
}
