// Stand-in for Tencent COS, renamed UploadService (com.tencent.cos.xml.int_.q): a blocking upload of
// a file (c() runs it). q.a holds the request: f bucket, c COS path, d local path, e the multipart
// upload id to resume, a the part size; q.e is told of the request once an upload id is given out.
// f(start, end) pins the signing window. No COS service is here: a COS path that is an HTTP address
// (as the API stand-in's upload paths are, its own storage) takes the file by a PUT, and the result's
// e is that address; any other upload fails as the network would.
package com.tencent.cos.xml.int_;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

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
    private final a request;
    private com.tencent.cos.xml.if_.f progress;

    public q(com.tencent.cos.xml.f service, a request) {
        this.service = service;
        this.request = request;
    }

    public void f(e uploadIdListener) {
    }

    public void f(com.tencent.cos.xml.if_.f progressListener) {
        progress = progressListener;
    }

    public void f(long signStartTime, long signEndTime) {
    }

    public com.tencent.cos.xml.model.c c() throws CosXmlClientException, CosXmlServiceException {
        if (request.c == null || !request.c.matches("https?://.*")) {
            throw service.unreachable();
        }
        try {
            byte[] file = Files.readAllBytes(Paths.get(request.d));
            HttpURLConnection put = (HttpURLConnection) new URL(request.c).openConnection();
            put.setRequestMethod("PUT");
            put.setDoOutput(true);
            put.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = put.getOutputStream()) {
                out.write(file);
            }
            if (put.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + put.getResponseCode());
            }
            if (progress != null) {
                progress.onProgress(file.length, file.length);
            }
        } catch (IOException e) {
            throw new CosXmlClientException(com.tencent.cos.xml.do_.f.IO_ERROR.getCode(), "upload to " + request.c + " failed: " + e);
        }
        com.tencent.cos.xml.model.c result = new com.tencent.cos.xml.model.c();
        result.e = request.c;
        return result;
    }
}
