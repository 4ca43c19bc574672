/*
 * A Throwable that carries a room-gateway error code, an error message and a retry count, and
 * builds its message text from them. The two constants are the numbers of ErrorCode entries, so
 * callers can compare them with errCode.
 */
package com.lorrenia.ktvlib.request;

import com.lorrenia.framework.smgateway.chat.CharMessages;

public class KtvRequestException extends Throwable {

    public final static int ERR_ROOM_OP_NO_AUTH = CharMessages.ErrorCode.ROOM_OP_NO_AUTH.getNumber();                // 没有权限
    public final static int ERR_LOGIC_REQUEST_DENIED = CharMessages.ErrorCode.LOGIC_REQUEST_DENIED.getNumber();      // 操作失败

    public final int retryCount;
    public final int errCode;
    public final String errMsg;

    public KtvRequestException(int retry, int errCode, String errMsg) {
        // Example: (2, 5, "x") gives the message "count=2,code = 5,msg=x".
        super("count=" + retry + ",code = " + errCode + ",msg=" + errMsg);
        retryCount = retry;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public KtvRequestException(int errCode, String errMsg) {
        super("code=" + errCode + ",msg=" + errMsg);
        // Without a retry argument, retryCount is 0 and the message leaves out the count.
        retryCount = 0;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
