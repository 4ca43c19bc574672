// Stand-in for Tencent COS, renamed TransferManager (com.tencent.cos.xml.int_.x): f(request,
// uploadId) uploads a file, resuming the multipart upload with that id when one is given.
package com.tencent.cos.xml.int_;

import com.tencent.cos.xml.model.do_.ed;

public class x {
    private final com.tencent.cos.xml.f service;

    public x(com.tencent.cos.xml.f service, z config) {
        this.service = service;
    }

    public c f(ed request, String uploadId) {
        return new c(request, service.unreachable(), uploadId);
    }
}
