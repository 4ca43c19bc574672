package com.lorrenia.quasato.user.connect.bean;

/**
 * 该object是绑定第三方账号请求的基类
 */

public class BaseConnectModel {
    /**
     * Token sent with every account-connect request; subclasses add platform fields.
     */
    public String token;
}
