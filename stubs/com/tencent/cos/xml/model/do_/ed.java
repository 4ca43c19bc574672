// Stand-in for Tencent COS, renamed PutObjectRequest (com.tencent.cos.xml.model.do_.ed): put a local
// file at a path of a bucket; f(boolean) sets whether the SDK checks the upload's hash.
package com.tencent.cos.xml.model.do_;

public class ed extends com.tencent.cos.xml.model.f {
    private final String cosPath;
    private final String srcPath;
    private boolean verifyHash = true;

    public ed(String bucket, String cosPath, String srcPath) {
        super(bucket);
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }

    public void f(boolean verifyHash) {
        this.verifyHash = verifyHash;
    }
}
