/*
 * Response whose send_ret carries one error code, read against SendRetType.
 */
package com.lorrenia.live.model.response;

public class SendPropsResponse extends BaseResponse {
    public SendRet send_ret;

    public static class SendRet {
        /**
         * Defaults to -1, which matches no SendRetType code, so an unset value reads as neither
         * success nor a known failure.
         */
        public int error_code = -1;
    }

    public interface SendRetType {
        // 成功
        int SUCCESS = 0;
        // 参数错误
        int PARAM_WRONG = 1001;
        // 过期
        int EXPIRE_TIME = 1002;
        // 数量不足
        int NUB_LESS = 1003;
        // 类型错误
        int TYPE_WRONG = 1004;
        // 未送出
        int SEND_FAILED = 1005;
    }

}
