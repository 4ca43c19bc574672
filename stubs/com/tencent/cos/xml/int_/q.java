// Stand-in for Tencent COS, renamed UploadService (com.tencent.cos.xml.int_.q): a blocking upload of
// a file (c() runs it). q.a holds the request: f bucket, c COS path, d local path, e the multipart
// upload id to resume, a the part size; q.e is told of the request once an upload id is given out.
// f(start, end) pins the signing window. The stand-in service fails every upload.
package com.tencent.cos.xml.int_;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;

public class q {
    public static class a {
        public String f;
        public String c;
        public String d;
        public String e;
        public long a;
    }

    public interface e {
        void onInfo(a request);
    }

    private final com.tencent.cos.xml.f service;

    public q(com.tencent.cos.xml.f service, a request) {
        this.service = service;
    }

    public void f(e uploadIdListener) {
    }

    public void f(com.tencent.cos.xml.if_.f progressListener) {
    }

    public void f(long signStartTime, long signEndTime) {
    }

    public com.tencent.cos.xml.model.c c() throws CosXmlClientException, CosXmlServiceException {
        throw service.unreachable();
    }
}
