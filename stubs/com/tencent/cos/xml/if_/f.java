// Stand-in for Tencent COS, renamed CosXmlProgressListener (com.tencent.cos.xml.if_.f).
package com.tencent.cos.xml.if_;

public interface f {
    void onProgress(long complete, long target);
}
