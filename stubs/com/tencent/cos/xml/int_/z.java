// Stand-in for Tencent COS, renamed TransferConfig (com.tencent.cos.xml.int_.z) with its Builder z.f:
// f(long) sets the part size of a multipart upload, f() builds.
package com.tencent.cos.xml.int_;

public class z {
    final long sliceSize;

    private z(f builder) {
        sliceSize = builder.sliceSize;
    }

    public static class f {
        private long sliceSize = 1024 * 1024L;

        public f f(long sliceSize) {
            this.sliceSize = sliceSize;
            return this;
        }

        public z f() {
            return new z(this);
        }
    }
}
