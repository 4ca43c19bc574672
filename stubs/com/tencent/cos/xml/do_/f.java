// Stand-in for Tencent COS, renamed ClientErrorCode (com.tencent.cos.xml.do_.f): the kinds of
// client-side failure, each with its code.
package com.tencent.cos.xml.do_;

public enum f {
    INTERNAL_ERROR(20000),
    IO_ERROR(20002),
    POOR_NETWORK(20003);

    private final int code;

    f(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
