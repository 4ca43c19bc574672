// Stand-in for Tencent COS, renamed CosXmlRequest (com.tencent.cos.xml.model.f): a request to a
// bucket.
package com.tencent.cos.xml.model;

public abstract class f {
    protected final String bucket;

    protected f(String bucket) {
        this.bucket = bucket;
    }
}
