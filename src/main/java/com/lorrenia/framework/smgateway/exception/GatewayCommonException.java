/*
 * Checked exception whose message is a short error key such as resp_size_error. Most uses wrap it
 * for Bugly reports rather than throwing it, and the two-argument form keeps the underlying cause.
 */
package com.lorrenia.framework.smgateway.exception;

public class GatewayCommonException extends Exception {

    public GatewayCommonException(String message) {
        super(message);
    }
    public GatewayCommonException(String message,Throwable throwable) {
        super(message,throwable);
    }
}
